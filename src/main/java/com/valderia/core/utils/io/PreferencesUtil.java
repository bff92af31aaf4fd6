/*
 * Reads and writes single values in SharedPreferences opened privately by name; only the
 * four-argument boolean methods take a preferences name, and every other method uses
 * DEFAULT_PREFS_NAME. Each write commits synchronously, waiting until the value is on disk, and
 * only the four-argument putBoolean returns the commit result.
 */
package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. Without a preferences name the SDK's own file is used.
 */
public class PreferencesUtil {
    /**
     * This names the file behind every method without a prefsName; changing it leaves values
     * stored earlier in the old file.
     */
    private static final String DEFAULT_PREFS_NAME = "valderia_sdk_prefs";

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(Context context, String key) {
        return getPrefs(context, DEFAULT_PREFS_NAME).contains(key);
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context, DEFAULT_PREFS_NAME).edit().remove(key).commit();
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        // Every boolean overload ends in the four-argument form, so here the default file and
        // false are filled in.
        return getBoolean(context, DEFAULT_PREFS_NAME, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_PREFS_NAME, key, defValue);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        // A key stored as another type throws ClassCastException here rather than returning
        // defValue.
        return getPrefs(context, prefsName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * @return true when the value was written to storage
     */
    public static boolean putBoolean(Context context, String prefsName, String key, boolean value) {
        return getPrefs(context, prefsName).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context, DEFAULT_PREFS_NAME).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // The commit waits for the file write, and its result is not passed back to the caller.
        getPrefs(context, DEFAULT_PREFS_NAME).edit().putInt(key, value).commit();
    }

    /**
     * An absent key reads as -1 (MediationManager takes it for "no time stored").
     */
    public static long getLong(Context context, String key) {
        // A stored -1 reads the same as an absent key.
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context, DEFAULT_PREFS_NAME).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context, DEFAULT_PREFS_NAME).edit().putLong(key, value).commit();
    }

    /**
     * An absent key reads as null.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context, DEFAULT_PREFS_NAME).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // Passing a null value through putString removes the key, so the key then reads as absent.
        getPrefs(context, DEFAULT_PREFS_NAME).edit().putString(key, value).commit();
    }
}
