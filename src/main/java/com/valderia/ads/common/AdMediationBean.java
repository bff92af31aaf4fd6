/*
 * Immutable description of one mediated ad source: its type, app id, extra app key, rewarded
 * placement id and an integer ratio. Instances come only from the nested Builder, because the
 * constructor is private and the fields have no setters. Natural ordering compares ratios, so
 * sorting a list of beans orders the sources by ratio from lowest to highest.
 */
package com.valderia.ads.common;

public class AdMediationBean implements Comparable< AdMediationBean > {

    private int    ratio;
    private String extraAppKey;
    private String appId;
    private String rewardedPlacementId;
    private String type;

    private AdMediationBean() {
    }

    /**
     * Returns the difference of the two ratios: a bean with ratio 3 against one with ratio 5 gives
     * -2, so the ratio-3 bean sorts first; equal ratios give 0.
     */
    @Override
    public int compareTo( AdMediationBean o ) {
        return ratio - o.getRatio();
    }


    public int getRatio() {
        return ratio;
    }

    public String getExtraAppKey() {
        return extraAppKey;
    }

    public String getAppId() {
        return appId;
    }


    public String getRewardedPlacementId() {
        return rewardedPlacementId;
    }

    public String getType() {
        return type;
    }


    @Override
    public String toString() {
        return "AdMediationBean{" +
                "type='" + type + '\'' +
                ", appId='" + appId + '\'' +
                ", rewardedPlacementId='" + rewardedPlacementId + '\'' +
                ", extraAppKey='" + extraAppKey + '\'' +
                ", ratio=" + ratio +
                '}';
    }

    /**
     * Collects values through chained with-calls, each returning this builder. The builder can be
     * reused after build, because build copies the fields into a new bean.
     */
    public static final class Builder {

        private int    ratio;
        private String type;
        private String appId;
        private String extraAppKey;
        private String rewardedPlacementId;

        public Builder() {
        }

        public Builder withRatio( int ratio ) {
            this.ratio = ratio;
            return this;
        }

        public Builder withType( String type ) {
            this.type = type;
            return this;
        }

        public Builder withAppId( String appId ) {
            this.appId = appId;
            return this;
        }

        public Builder withExtraAppKey( String extraAppKey ) {
            this.extraAppKey = extraAppKey;
            return this;
        }

        public Builder withRewardedPlacementId( String rewardedPlacementId ) {
            this.rewardedPlacementId = rewardedPlacementId;
            return this;
        }

        /**
         * Fields never set keep their defaults, so an unset ratio becomes 0 and unset strings
         * become null.
         */
        public AdMediationBean build() {
            AdMediationBean msdkAdMediationBean = new AdMediationBean();
            msdkAdMediationBean.ratio = this.ratio;
            msdkAdMediationBean.type = this.type;
            msdkAdMediationBean.extraAppKey = this.extraAppKey;
            msdkAdMediationBean.appId = this.appId;
            msdkAdMediationBean.rewardedPlacementId = this.rewardedPlacementId;
            return msdkAdMediationBean;
        }
    }
}
