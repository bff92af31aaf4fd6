/*
 * Maps a mediation identifier to fully qualified class names for that mediation's configuration
 * and rewarded-video implementations, which MediationManager then instantiates by reflection.
 */
package com.valderia.ads.mediation;

public class MediationConfigResolver {

    /**
     * 从预定义的映射表中获取媒介对应的 Configuration 类名
     * @param mediationType 媒介标识（如 max/gromore/topon_china/chuanshanjia）
     * @return 媒介对应的 Configuration 类名；未找到返回空字符串
     */
    public static String getConfigurationClass(String mediationType) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // identifier; the match is exact and case-sensitive.
        switch (mediationType) {
            case "max":
                return "com.valderia.mediation.MaxConfiguration";
            case "gromore":
                return "com.valderia.mediation.GroMoreConfiguration";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnConfiguration";
            case "chuanshanjia":
                return "com.valderia.mediation.ChuanshanjiaConfiguration";
            // The empty string makes Class.forName in ReflectionUtil.createInstance throw
            // ClassNotFoundException, which MediationManager catches, so an unknown type ends up
            // as no mediation rather than a crash.
            default:
                return "";
        }
    }

    /**
     * 从预定义的映射表中获取媒介对应的 RewardedVideo 类名
     * @param mediationType 媒介标识（如 max/gromore/topon_china/chuanshanjia）
     * @return 媒介对应的 RewardedVideo 类名；未找到返回空字符串
     */
    public static String getRewardedVideoClass(String mediationType) {
        switch (mediationType) {
            case "max":
                return "com.valderia.mediation.MaxRewardedVideo";
            case "gromore":
                return "com.valderia.mediation.GroMoreRewardedVideo";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnRewardedVideo";
            case "chuanshanjia":
                return "com.valderia.mediation.ChuanshanjiaRewardedVideo";
            default:
                return "";
        }
    }
}
