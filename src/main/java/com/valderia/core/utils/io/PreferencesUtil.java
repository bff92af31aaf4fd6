package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. Without a preferences name the SDK's own file is used. A null
 * context reads as the default value and writes nothing.
 */
public class PreferencesUtil {
    public static final String DEFAULT_PREFS_NAME = "valderia_sdk_prefs";

    private PreferencesUtil() {
    }

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(prefsName == null ? DEFAULT_PREFS_NAME : prefsName, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        return prefs != null && key != null && prefs.contains(key);
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return;
        }
        prefs.edit().remove(key).commit();
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, DEFAULT_PREFS_NAME, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_PREFS_NAME, key, defValue);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        if (prefs == null || key == null) {
            return defValue;
        }
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * @return true when the value was written to storage
     */
    public static boolean putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        if (prefs == null || key == null) {
            return false;
        }
        return prefs.edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return defValue;
        }
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return false;
        }
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * An absent key reads as -1 (MediationManager takes it for "no time stored").
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return defValue;
        }
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return false;
        }
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * An absent key reads as null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return null;
        }
        try {
            return prefs.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context, DEFAULT_PREFS_NAME);
        if (prefs == null || key == null) {
            return false;
        }
        return prefs.edit().putString(key, value).commit();
    }
}
