/*
 * Reads sdkinfo.res settings by string key, mapping each key onto ConfigManager.ConfigName and
 * delegating the lookup to ConfigManager.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.ui.core.utils.ConfigManager;

import java.util.Locale;

/**
 * Settings in sdkinfo.res looked up by key, through ConfigManager. A key must name one of
 * ConfigManager.ConfigName.
 */
public class SDKConfigManager {
    private static ConfigManager.ConfigName findName(String key) {
        // Upper-casing in Locale.ROOT keeps the mapping independent of the device locale, so a
        // key's "i" never becomes a dotless capital. A key that names no constant makes valueOf
        // throw IllegalArgumentException, and a null key throws NullPointerException.
        return ConfigManager.ConfigName.valueOf(key.toUpperCase(Locale.ROOT));
    }

    /**
     * The string under key; "" when absent.
     */
    public static String getStringConfig(String key, Context context) {
        return ConfigManager.getStringConfig(findName(key), context);
    }

    /**
     * The string under key, or defValue when it is absent or blank.
     */
    public static String getStringConfig(String key, Context context, String defValue) {
        return ConfigManager.getStringConfig(findName(key), context, defValue);
    }

    /**
     * The key goes through the same name lookup, so an unknown key throws here too.
     */
    public static boolean getBooleanngConfig(String key, boolean defValue, Context context) {
        return ConfigManager.getBooleanConfig(findName(key), defValue, context);
    }

    /**
     * A switch that is off unless the settings turn it on.
     */
    public static boolean getExternBooleanConfig(String key, Context context) {
        // Same as getBooleanngConfig with false as the default.
        return getBooleanngConfig(key, false, context);
    }
}
