/*
 * Static pass-through to JMData, where the two log methods differ only in the event category
 * string sent with each event.
 */
package com.valderia.core;

import com.valderia.core.func.analysis.JMData;

import java.util.Map;

/**
 * The SDK's analytics: custom and detail events, with the global params, go to the SDK server's
 * event log through JMData.
 */
public class ModuleAnalysis {
    /**
     * Adds the params to the global params (a null value removes its key).
     */
    public static void setGlobalParams(Map<String, String> params) {
        // Each entry is set on its own, so global keys missing from params keep their earlier
        // values.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            JMData.setGlobalParam(entry.getKey(), entry.getValue());
        }
    }

    public static void logCustomEvent(String eventName, Map params) {
        JMData.send("custom", eventName, params);
    }

    public static void logDetailEvent(String eventName, Map params) {
        JMData.send("detail", eventName, params);
    }
}
