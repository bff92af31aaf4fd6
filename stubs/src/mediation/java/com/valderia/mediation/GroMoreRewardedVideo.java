package com.valderia.mediation;

/**
 * Stand-in for the GroMore adapter's rewarded video (not to be had here); see StandInAdNetwork.
 */
public class GroMoreRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public GroMoreRewardedVideo() {
        super("GroMore");
    }
}
