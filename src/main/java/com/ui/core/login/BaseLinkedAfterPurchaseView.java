/*
 * Abstract full-screen window whose content comes from the subclass's initLayout, which the
 * constructor calls before any field of this class is set. show adds that root view to the window
 * manager and logs a custom event; dismiss removes it. A 50dp loading view can be centered over
 * the content or removed, but only when the root view is a RelativeLayout; for any other root
 * those calls do nothing.
 */
package com.ui.core.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.branelin.core.BranelinSDKEvents;
import com.ui.core.R;
import com.ui.core.utils.ViewUtil;

public abstract class BaseLinkedAfterPurchaseView {

    private final WindowManager.LayoutParams windowParams;
    private final WindowManager windowManager;
    private final View rootView;
    private final View loadingView;

    /**
     * initLayout runs first, so subclass fields set in their own constructors are not yet assigned
     * when it executes.
     */
    public BaseLinkedAfterPurchaseView(Context context) {
        rootView = initLayout(context);
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // An Activity context gets a normal application window; any other context gets an
        // application overlay, which takes touches (the app needs the overlay permission).
        windowParams.type = (context instanceof Activity) ? WindowManager.LayoutParams.TYPE_APPLICATION
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.format = PixelFormat.RGBA_8888;
        // Anchoring to top-left with MATCH_PARENT size makes the window cover the whole screen.
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent, so it stays detached until addLoadingView places it in the
        // root.
        loadingView = View.inflate(context.getApplicationContext(), R.layout.view_loading, null);
    }

    public void addLoadingView() {
        // Skipped while the loading view is already attached to a window.
        if (rootView instanceof RelativeLayout && !ViewCompat.isAttachedToWindow(loadingView)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtil.dp2px(loadingView.getContext(), 50.0F), ViewUtil.dp2px(loadingView.getContext(), 50.0F));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) rootView).addView(loadingView, layoutParams);
        }
    }

    /**
     * Call only after show has added the root view; unlike show, there is no attachment check
     * here.
     */
    public void dismiss() {
        windowManager.removeView(rootView);
    }

    public abstract View initLayout(Context context);

    public void removeLoadingView() {
        if (rootView instanceof RelativeLayout) {
            ((RelativeLayout) rootView).removeView(loadingView);
        }
    }

    /**
     * While the root view is attached, repeated calls do nothing, so the event is logged once per
     * display.
     */
    public void show() {
        if (!ViewCompat.isAttachedToWindow(rootView)) {
            BranelinSDKEvents.logCustomEvent("pay_lind_view_succ", null);
            windowManager.addView(rootView, windowParams);
        }
    }
}
