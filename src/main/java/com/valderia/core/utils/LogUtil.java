package com.valderia.core.utils;

import android.util.Log;

/**
 * The SDK's logging, through android.util.Log. The one-argument forms use the SDK's own tag.
 */
public class LogUtil {
    private static final String TAG = "ValderiaSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
