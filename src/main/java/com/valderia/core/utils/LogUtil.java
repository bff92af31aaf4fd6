package com.valderia.core.utils;

import android.util.Log;

/**
 * The SDK's logging, through android.util.Log. The one-argument forms use the SDK's own tag.
 */
public class LogUtil {
    public static final String TAG = "ValderiaSDK";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(safeTag(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(safeTag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(safeTag(tag), String.valueOf(msg));
    }

    // android.util.Log rejects a null message and a null tag, so both are turned into text.
    private static String safeTag(String tag) {
        return tag == null ? TAG : tag;
    }
}
