package com.valderia.core.utils.app;

import android.content.Context;

/**
 * Resources looked up by name in the app package.
 */
public class ResourceUtil {
    /**
     * The string resource named name, or "" when there is no such string.
     */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
