/*
 * Three static entry points, one per channel, each forwarding the event name and raw params
 * unchanged; only the AF path goes through Logger first.
 */
package com.branelin.sdk.base;

import android.content.Context;

import com.branelin.addition_event.Logger;
import com.valderia.core.func.analysis.JMData;

import java.util.Map;

/**
 * The AF, Firebase and Facebook event channels. The SDK bundles none of those SDKs: AF events go
 * through Logger, the other two to the SDK server's event log as kinds "firebase" and "facebook".
 */
public class InternalInitUtil {
    /**
     * Delegates to Logger, which sends the same event to JMData under kind "af".
     */
    public static void logAFEvent(Context context, String eventName, Map params) {
        Logger.logAFEvent(context, eventName, params);
    }

    public static void logFirebaseEvent(Context context, String eventName, Map params) {
        JMData.send("firebase", eventName, params);
    }

    public static void logFacebookEvent(Context context, String eventName, Map params) {
        JMData.send("facebook", eventName, params);
    }
}
