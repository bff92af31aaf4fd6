/*
 * Gives subclasses of an abstract broadcast receiver a ready filter for the system's
 * configuration-changed broadcast, to register with their own onReceive.
 */
package com.ui.core.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the device's configuration changes (such as a rotation), registered with
 * createIntentFilter.
 */
public abstract class ConfigChangeReceiver extends BroadcastReceiver {
    public static IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
    }
}
