package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the host app.
 */
public class AppUtils {
    /**
     * The app's version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
