package com.valderia.core.config;

import android.content.Context;

import com.ui.core.utils.ConfigManager;

/**
 * The core's view of the settings in sdkinfo.res, read through ConfigManager.
 */
public class SDKConfigManager {
    private static final SDKConfigManager instance = new SDKConfigManager();

    private SDKConfigManager() {
    }

    public static SDKConfigManager getInstance() {
        return instance;
    }

    /**
     * The distributor the app is published through ("distributor"), or "" when not set.
     */
    public String getFinalDistributor(Context context) {
        return ConfigManager.getStringConfig(ConfigManager.ConfigName.DISTRIBUTOR, context);
    }

    /**
     * Whether custom events also go to the third-party loggers ("enable_log_third_party", off by
     * default).
     */
    public boolean enableLogThirdParty(Context context) {
        return ConfigManager.getBooleanConfig(ConfigManager.ConfigName.ENABLE_LOG_THIRD_PARTY, false, context);
    }

    /**
     * Whether AF events are sent ("enable_af", off by default).
     */
    public boolean enableAF(Context context) {
        return ConfigManager.getBooleanConfig(ConfigManager.ConfigName.ENABLE_AF, false, context);
    }
}
