// Stand-in for the TopOn China adapter's rewarded video (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class TopOnCnRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public TopOnCnRewardedVideo() {
        super("TopOn");
    }
}
