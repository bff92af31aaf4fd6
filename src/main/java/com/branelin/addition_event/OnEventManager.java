/*
 * Process-wide fan-out point: loggers are registered, started together by init, and then each
 * event goes to every registered logger in registration order. Register must come before init,
 * because init starts only the loggers present at that moment.
 */
package com.branelin.addition_event;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events to the registered third-party loggers (IPredefinedEvent).
 */
public class OnEventManager {
    private static final OnEventManager instance = new OnEventManager();
    /**
     * Copy-on-write, so init and logEvent iterate a stable snapshot even if another thread
     * registers a logger meanwhile.
     */
    private final List<IPredefinedEvent> loggers = new CopyOnWriteArrayList<IPredefinedEvent>();

    private OnEventManager() {
    }

    public static OnEventManager getInstance() {
        return instance;
    }

    /**
     * Adds a logger once; registering it again changes nothing.
     */
    public void register(IPredefinedEvent logger) {
        if (!loggers.contains(logger)) {
            loggers.add(logger);
        }
    }

    public void init(AddLogConfig config) {
        for (IPredefinedEvent logger : loggers) {
            logger.init(config);
        }
    }

    /**
     * A null params reaches the loggers as an empty map.
     */
    public void logEvent(Context context, String eventName, Map params) {
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : params;
        for (IPredefinedEvent logger : loggers) {
            logger.logCustomEvent(eventName, map);
        }
    }
}
