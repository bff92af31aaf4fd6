/*
 * Closes the whole app: on Android 5.0 and later it finishes and removes each of the app's tasks,
 * then it kills the app's own process on any version.
 */
package com.ui.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 退出App
 */

public class AppExitUtil {
    /**
     * 关闭app
     *
     * @param context 上下文
     */
    public static void exitApp(Context context) {
        // 获取ActivityManager
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //关闭所有Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getAppTasks exists only from Lollipop, hence the guard; on older versions only the
            // process kill runs.
            for (ActivityManager.AppTask appTask : activityMgr.getAppTasks()) {
                appTask.finishAndRemoveTask();
            }
        }

        //关闭整个应用APP
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
