package com.branelin.sdk.config;

import android.content.Context;

import com.ui.core.utils.ConfigManager;
import com.valderia.core.utils.LogUtil;

/**
 * Settings in sdkinfo.res looked up by key, through ConfigManager. A key must be one of
 * ConfigManager.ConfigName; any other key, or a null context, reads as the default.
 */
public class SDKConfigManager {
    private SDKConfigManager() {
    }

    private static ConfigManager.ConfigName findName(String key) {
        for (ConfigManager.ConfigName name : ConfigManager.ConfigName.values()) {
            if (name.toString().equals(key)) {
                return name;
            }
        }
        LogUtil.e("SDKConfigManager unknown config key:" + key);
        return null;
    }

    /**
     * The string under key; "" when absent, null for an unknown key or a null context.
     */
    public static String getStringConfig(String key, Context context) {
        ConfigManager.ConfigName name = findName(key);
        if (name == null || context == null) {
            return null;
        }
        return ConfigManager.getStringConfig(name, context);
    }

    /**
     * The string under key, or defValue when it is absent or blank.
     */
    public static String getStringConfig(String key, Context context, String defValue) {
        ConfigManager.ConfigName name = findName(key);
        if (name == null || context == null) {
            return defValue;
        }
        return ConfigManager.getStringConfig(name, context, defValue);
    }

    public static boolean getBooleanngConfig(String key, boolean defValue, Context context) {
        ConfigManager.ConfigName name = findName(key);
        if (name == null || context == null) {
            return defValue;
        }
        return ConfigManager.getBooleanConfig(name, defValue, context);
    }

    /**
     * A switch that is off unless the settings turn it on.
     */
    public static boolean getExternBooleanConfig(String key, Context context) {
        return getBooleanngConfig(key, false, context);
    }
}
