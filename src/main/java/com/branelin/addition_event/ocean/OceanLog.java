/*
 * Implements IPredefinedEvent by forwarding to the AppLog analytics library and its
 * GameReportHelper. init builds an InitConfig from AddLogConfig, sets a few global AppLog switches
 * and the user id, then starts AppLog with the config's context. The logging methods keep no state
 * of their own and call AppLog's static methods directly. One shared instance is created lazily
 * through getInstance, and the private constructor blocks any other.
 */
package com.branelin.addition_event.ocean;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.valderia.core.utils.LogUtil;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.IPredefinedEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OceanLog implements IPredefinedEvent {
    private static OceanLog mOceanLog;

    private OceanLog() {
    }

    /**
     * Uses double-checked lazy creation. The outer check skips locking once the instance exists.
     * The inner check stops two threads that both saw null from each creating an instance.
     */
    public static OceanLog getInstance() {
        if (null == mOceanLog) {
            synchronized (OceanLog.class) {
                if (mOceanLog == null) {
                    mOceanLog = new OceanLog();
                }
            }
        }
        return mOceanLog;
    }

    @Override
    public void init(AddLogConfig addLogConfig) {
        assert (addLogConfig != null);
        LogUtil.i("addition_event", "init addLogConfig:" + addLogConfig);

        // The app id and channel from the config form the AppLog identity. IMEI and MAC collection
        // follow the config flags, while auto-tracking and play tracking are always on and SDK
        // logging is always off.
        InitConfig config = new InitConfig(addLogConfig.getAppId(), addLogConfig.getChannel());

        config.setUriConfig(0);
        config.setImeiEnable(addLogConfig.isEnableImei());
        config.setMacEnable(addLogConfig.isEnableMac());
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        // This setting goes on AppLog itself rather than on the InitConfig, so it applies
        // globally.
        AppLog.setEncryptAndCompress(false);
        config.setEnablePlay(true);

        // The user id is set on AppLog before init is called, so it is already in place when
        // AppLog starts.
        AppLog.setUserUniqueID(addLogConfig.getUserId());

        AppLog.init(addLogConfig.getContext(), config);
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();

        // Each map entry is copied into the JSON object. If put throws a JSONException, the copy
        // stops at that entry, but the event is still sent with the keys added so far.
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, jsonObject);
    }

    @Override
    public void onPurchase(String transactionId, String productName, String currency, int ec, String contentId, String contentType, boolean success,
                           int amount) {
        // All purchase fields pass through unchanged to GameReportHelper.
        GameReportHelper.onEventPurchase(transactionId, productName, currency, ec, contentId, contentType, success, amount);
    }

    @Override
    public void onRegister(String method, boolean success) {
        GameReportHelper.onEventRegister(method, success);
    }
}
