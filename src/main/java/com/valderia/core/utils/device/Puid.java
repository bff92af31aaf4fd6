package com.valderia.core.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The per-install id: a random UUID made on first use and kept in the SDK's preferences, so it
 * stays the same until the app's data is cleared.
 */
public class Puid {
    private static final String PREFS_NAME = "valderia_device";
    private static final String KEY_PUID = "puid";

    public static String getPuid(Context context) {
        synchronized (Puid.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String puid = prefs.getString(KEY_PUID, null);
            if (puid == null) {
                puid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_PUID, puid).commit();
            }
            return puid;
        }
    }
}
