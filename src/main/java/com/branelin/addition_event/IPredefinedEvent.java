/*
 * Contract that each third-party event logger implements. OnEventManager calls init with the
 * shared AddLogConfig and then forwards custom events through logCustomEvent.
 */
package com.branelin.addition_event;

import java.util.Map;

/**
 * A third-party event logger that OnEventManager hands events to.
 */
public interface IPredefinedEvent {
    void init(AddLogConfig addLogConfig);

    void logCustomEvent(String eventName, Map<String, Object> params);

    void onPurchase(String transactionId, String productName, String currency, int ec, String contentId, String contentType, boolean success,
                    int amount);

    void onRegister(String method, boolean success);
}
