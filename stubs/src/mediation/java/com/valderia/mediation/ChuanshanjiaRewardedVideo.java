// Stand-in for the Chuanshanjia (Pangle China) adapter's rewarded video (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class ChuanshanjiaRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public ChuanshanjiaRewardedVideo() {
        super("Chuanshanjia");
    }
}
