package com.valderia.ads.common;

import android.app.Activity;

import java.util.Map;

/**
 * CustomEventRewardedVideo is intended for implementation by adapter responsible for loading and showing rewarded videos.
 */
public interface CustomEventRewardedVideo {

    interface Notification {

        void onClickAd();
    }

    void loadCustomEvent( Activity activity, Map< String, String > serverExtras, Notification listener );

    void showVideo();

    /**
     * showVideo takes no arguments, so the adapter keeps the loaded ad between calls.
     */
    boolean hasVideo();
}
