/*
 * Holds one process-wide rewarded-video listener for the ad SDK. getRewardedVideoListener returns
 * whatever setRewardedVideoListener stored. If nothing is stored, it lazily creates a listener
 * whose callbacks all do nothing, so callers can forward events without null checks.
 */
package com.valderia.ads.common;

import androidx.annotation.NonNull;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;

public class AdsCallbackManager {

    private static BraneLinRewardedVideoListener listener = null;

    public static BraneLinRewardedVideoListener getRewardedVideoListener() {
        if (listener == null) {
            // Built only when needed. Passing null to the setter makes the next get build a new
            // no-op listener.
            listener = new BraneLinRewardedVideoListener() {

                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String placementId, BranelinAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String placementId, int errorCode, String errorMsg) {

                }

                @Override
                public void onRewardedVideoStarted(@NonNull String placementId, BranelinAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String placementId, int errorCode, String errorMsg) {

                }

                @Override
                public void onRewardedVideoCompleted(@NonNull String placementId, BranelinAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoClosed(@NonNull String placementId, BranelinAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoClicked(@NonNull String placementId, BranelinAdInfo adInfo) {

                }
            };
        }
        return listener;
    }

    public static void setRewardedVideoListener(BraneLinRewardedVideoListener listener) {
        // Replaces the listener for all later callers of getRewardedVideoListener; the previous
        // one is no longer returned.
        AdsCallbackManager.listener = listener;
    }
}
