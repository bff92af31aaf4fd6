// Stand-in for the GroMore adapter's rewarded video (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class GroMoreRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public GroMoreRewardedVideo() {
        super("GroMore");
    }
}
