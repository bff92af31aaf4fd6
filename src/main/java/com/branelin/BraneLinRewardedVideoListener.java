/*
 * Receives a rewarded video's lifecycle from load through close, keyed by placement id. Load
 * success, start, completion, close and click carry the ad's BranelinAdInfo, while load and
 * playback failures carry a numeric error code and message instead of ad info.
 */
package com.branelin;

import androidx.annotation.NonNull;

/**
 * A game's callbacks for rewarded videos, set on AdsCallbackManager; the first argument is the
 * placement id.
 */
public interface BraneLinRewardedVideoListener {
    void onRewardedVideoLoadSuccess(@NonNull String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoLoadFailure(@NonNull String placementId, int errorCode, String errorMsg);

    void onRewardedVideoStarted(@NonNull String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoPlaybackError(@NonNull String placementId, int errorCode, String errorMsg);

    void onRewardedVideoCompleted(@NonNull String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoClosed(@NonNull String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoClicked(@NonNull String placementId, BranelinAdInfo adInfo);
}
