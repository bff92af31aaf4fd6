// Stand-in for AppLog's game event helper (com.bytedance.applog.game): records each call in
// AppLog.RECORD.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Records a line in AppLog.RECORD; the real helper sends events.
 */
public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String currency, int ec, String id, String contentType, boolean success, int amount) {
        AppLog.RECORD.add("purchase " + type + " " + name + " " + currency + " " + ec + " " + id + " " + contentType + " " + success + " " + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.RECORD.add("register " + method + " " + success);
    }
}
