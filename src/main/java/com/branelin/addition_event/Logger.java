/*
 * Routes an attribution event and its parameters to JMData.send under the fixed kind "af", so
 * every caller's events share one stream.
 */
package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;

import java.util.Map;

/**
 * AF (attribution) events. The SDK bundles no attribution SDK: they go to the SDK server's event
 * log as kind "af".
 */
public class Logger {
    public static void logAFEvent(Context context, String eventName, Map<String, Object> params) {
        JMData.send("af", eventName, params);
    }
}
