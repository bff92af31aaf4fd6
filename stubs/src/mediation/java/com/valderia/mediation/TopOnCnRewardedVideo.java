package com.valderia.mediation;

/**
 * Stand-in for the TopOn China adapter's rewarded video (not to be had here); see StandInAdNetwork.
 */
public class TopOnCnRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public TopOnCnRewardedVideo() {
        super("TopOn");
    }
}
