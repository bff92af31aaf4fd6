// Stand-in for the ad networks' mediation adapters, which can't be had here: the shared base of the
// plain stand-ins MediationConfigResolver names. Initialising finishes at once; a load fills its
// placement at once; a shown video starts, completes and closes when the main looper next runs,
// and the next video loads. All is reported through LManager and AdsCallbackManager's listener as
// an adapter reports it.
package com.valderia.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branelin.BranelinAdInfo;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.CustomEventRewardedVideo;
import com.valderia.ads.common.LManager;

import java.util.HashMap;
import java.util.Map;

public final class StandInAdNetwork {
    // the price every stand-in ad is bought at
    private static final double ECPM = 1.0;
    private static int totalRewardIndex;
    private static double totalEcpmSum;
    private static RewardedVideo playing;

    private StandInAdNetwork() {
    }

    /**
     * The viewer clicks the video being played, if any.
     */
    public static void clickPlaying() {
        RewardedVideo video = playing;
        if (video != null) {
            LManager.EraSuperClickAd(LManager.AD_VIDEO, video.placementId, video.adInfo);
            AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClicked(video.placementId, video.adInfo);
            video.notification.onClickAd();
        }
    }

    public abstract static class Configuration extends BaseMediationConfiguration {
        @Override
        public void initializeMediationSDK(Context context, Map<String, String> params, OnMediationInitialListener listener) {
            LManager.ErasuperInitSucc(new HashMap<String, Object>(params));
            listener.onFinished();
        }
    }

    public abstract static class RewardedVideo implements CustomEventRewardedVideo {
        private final String networkName;
        private String placementId;
        private Notification notification;
        private BranelinAdInfo adInfo;
        private boolean loaded;

        protected RewardedVideo(String networkName) {
            this.networkName = networkName;
        }

        @Override
        public void loadCustomEvent(Activity activity, Map<String, String> serverExtras, Notification listener) {
            placementId = serverExtras.get("rewarded_placementId");
            notification = listener;
            load();
        }

        private void load() {
            LManager.ErasuperStartLoadAd(LManager.AD_VIDEO, LManager.gameEntry);
            adInfo = new BranelinAdInfo(networkName, placementId, ECPM, totalRewardIndex, totalEcpmSum);
            loaded = true;
            LManager.ErasuperSuccLoadAd(LManager.AD_VIDEO, placementId, adInfo);
            AdsCallbackManager.getRewardedVideoListener().onRewardedVideoLoadSuccess(placementId, adInfo);
        }

        @Override
        public boolean hasVideo() {
            return loaded;
        }

        @Override
        public void showVideo() {
            if (!loaded) {
                LManager.ErasuperFailPlayAd(LManager.AD_VIDEO, placementId, adInfo, -2, "no video loaded");
                AdsCallbackManager.getRewardedVideoListener().onRewardedVideoPlaybackError(String.valueOf(placementId), -2, "no video loaded");
                return;
            }
            loaded = false;
            playing = this;
            LManager.ErasuperStartPlayAd(LManager.AD_VIDEO, placementId, adInfo);
            AdsCallbackManager.getRewardedVideoListener().onRewardedVideoStarted(placementId, adInfo);
            new Handler(Looper.getMainLooper()).post(this::finish);
        }

        private void finish() {
            totalRewardIndex++;
            totalEcpmSum += ECPM;
            LManager.EraSuperFinishPlayAd(LManager.AD_VIDEO, placementId, adInfo);
            AdsCallbackManager.getRewardedVideoListener().onRewardedVideoCompleted(placementId, adInfo);
            playing = null;
            LManager.EraSuperClosePlayAd(LManager.AD_VIDEO, placementId, adInfo);
            AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClosed(placementId, adInfo);
            load();
        }
    }
}
