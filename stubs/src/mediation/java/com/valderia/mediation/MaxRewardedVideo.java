// Stand-in for the AppLovin MAX adapter's rewarded video (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class MaxRewardedVideo extends StandInAdNetwork.RewardedVideo {
    public MaxRewardedVideo() {
        super("AppLovin MAX");
    }
}
