/*
 * Shows short toasts either centred or near the bottom of the screen. Both public entry points
 * pass a gravity and a vertical offset to one private method. That method posts the toast work to
 * the main thread through ThreadUtil, so callers on any thread may use it.
 */
package com.valderia.core.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * Short toasts at a fixed place on screen, shown on the main thread whatever thread asks.
 */
public class ToastUtil {
    public static void center(String text, Context context) {
        show(text, context, Gravity.CENTER, 0);
    }

    public static void bottom(String text, Context context) {
        // 64 is in density-independent pixels and is scaled here to device pixels. At density 2.0
        // the toast sits 128 px above the bottom edge.
        int yOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        show(text, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffset);
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them for its later run.
     */
    private static void show(final String text, final Context context, final int gravity, final int yOffset) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            }
        });
    }
}
