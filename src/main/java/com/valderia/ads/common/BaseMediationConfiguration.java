/*
 * Subclasses start one mediated SDK from string parameters and report completion through the
 * listener's onFinished.
 */
package com.valderia.ads.common;

import android.content.Context;

import java.util.Map;

/**
 * Base configuration for mediated SDKs.
 */
public abstract class BaseMediationConfiguration {

    public interface OnMediationInitialListener {

        void onFinished();
    }

    public abstract void initializeMediationSDK( Context context, Map< String, String > params, OnMediationInitialListener listener );
}
