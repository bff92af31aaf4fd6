package com.valderia.core.config;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. It is set once when the
 * SDK starts (BranelinSDKCore's init call) and is null until then.
 */
public class ApplicationContextHolder {
    private static volatile Context context;

    private ApplicationContextHolder() {
    }

    /**
     * Keeps the application context of the given context (the context itself when it has none).
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context get() {
        return context;
    }
}
