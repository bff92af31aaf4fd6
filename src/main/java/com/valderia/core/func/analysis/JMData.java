package com.valderia.core.func.analysis;

import com.branelin.core.info.BranelinSDKError;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends events to the SDK server's event log, each with the global params of the moment. Sending
 * is in the background; a failure is logged, never thrown.
 */
public class JMData {
    private static final Map<String, String> globalParams = new LinkedHashMap<String, String>();
    private static long resumeTime;

    /**
     * Sets one global param; a null value removes it.
     */
    public static void setGlobalParam(String key, String value) {
        synchronized (globalParams) {
            if (value == null) {
                globalParams.remove(key);
            } else {
                globalParams.put(key, value);
            }
        }
    }

    public static void onEvent(String eventName, Map params) {
        send("custom", eventName, params);
    }

    public static void onResume() {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Logs the time since the last onResume as a "session" event's duration (milliseconds).
     */
    public static void onPause() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("duration", System.currentTimeMillis() - resumeTime);
        send("session", "session", params);
    }

    /**
     * @param kind where the event comes from: custom, detail, session, af, firebase, facebook
     */
    public static void send(String kind, final String eventName, Map params) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("kind", kind);
            event.put("params", params == null ? new JSONObject() : new JSONObject(params));
            synchronized (globalParams) {
                event.put("global", new JSONObject(globalParams));
            }
            event.put("time", System.currentTimeMillis());
            SDKServerClient.enqueue(SDKServerClient.create(ApplicationContextHolder.get(), EventLogApi.class).log(event.toString()), new SDKServerClient.Listener() {
                @Override
                public void onSuccess(SDKServerResponse response) {
                }

                @Override
                public void onError(BranelinSDKError error) {
                    LogUtil.e("JMData " + eventName + " not logged:" + error);
                }
            });
        } catch (Exception e) {
            LogUtil.e("JMData " + eventName + " not logged:" + e);
        }
    }
}
