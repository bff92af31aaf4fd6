package com.valderia.mediation;

/**
 * Stand-in for the Chuanshanjia (Pangle China) adapter's rewarded video (not to be had here); see StandInAdNetwork.
 */
public class ChuanshanjiaRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public ChuanshanjiaRewardedVideo() {
        super("Chuanshanjia");
    }
}
