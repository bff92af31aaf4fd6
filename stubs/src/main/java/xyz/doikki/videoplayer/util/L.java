// Stand-in for DKVideoPlayer's log helper (xyz.doikki.videoplayer.util.L): writes to android.util.Log
// while debug is on.
package xyz.doikki.videoplayer.util;

import android.util.Log;

public final class L {
    private static final String TAG = "DKPlayer";
    private static boolean isDebug = true;

    private L() {
    }

    public static void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
