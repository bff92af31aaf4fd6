package com.valderia.core.utils.app;

import android.content.Context;

/**
 * Resources looked up by name in the app package.
 */
public class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * The string resource named name, or "" when the context is null or there is no such string.
     */
    public static String getResourceString(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
