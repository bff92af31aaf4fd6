package com.valderia.core.config;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. It is set once when the
 * SDK starts (BranelinSDKCore's init call) and is null until then.
 */
public class ApplicationContextHolder {
    private static volatile Context context;

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
