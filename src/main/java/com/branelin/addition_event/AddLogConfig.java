/*
 * Immutable bundle of start-up settings, built once and handed to every registered
 * IPredefinedEvent through OnEventManager.init. Each logger reads the values it needs through the
 * getters.
 */
package com.branelin.addition_event;

import android.content.Context;

/**
 * What a third-party event logger is started with.
 */
public class AddLogConfig {
    private final Context context;
    private final String appId;
    private final String channel;
    private final String userId;
    /**
     * These two flags tell a logger whether it may collect those device identifiers;
     * BranelinSDKCore passes false for both.
     */
    private final boolean enableImei;
    private final boolean enableMac;

    public AddLogConfig(Context context, String appId, String channel, String userId, boolean enableImei, boolean enableMac) {
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.userId = userId;
        this.enableImei = enableImei;
        this.enableMac = enableMac;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableImei() {
        return enableImei;
    }

    public boolean isEnableMac() {
        return enableMac;
    }

    @Override
    public String toString() {
        // Leaves out the context and both flags, printing only the three identifying strings.
        return "AddLogConfig{appId=" + appId + ", channel=" + channel + ", userId=" + userId + "}";
    }
}
