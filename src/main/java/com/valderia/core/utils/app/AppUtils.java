package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Facts about the host app.
 */
public class AppUtils {
    private AppUtils() {
    }

    /**
     * The app's version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
