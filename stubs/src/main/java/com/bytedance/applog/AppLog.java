// Stand-in for the AppLog analytics SDK (com.bytedance.applog) that OceanLog uses: it records
// each call it is sent, as one line, in RECORD.
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AppLog {
    public static final List<String> RECORD = new CopyOnWriteArrayList<String>();

    public static void setEncryptAndCompress(boolean enable) {
        RECORD.add("setEncryptAndCompress " + enable);
    }

    public static void setUserUniqueID(String id) {
        RECORD.add("setUserUniqueID " + id);
    }

    public static void init(Context context, InitConfig config) {
        RECORD.add("init " + config);
    }

    public static void onEventV3(String event, JSONObject params) {
        RECORD.add("onEventV3 " + event + " " + params);
    }
}
