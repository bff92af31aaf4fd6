/*
 * Subclasses supply the view through createView and may override onDismissed. show builds the
 * Dialog lazily on first use and reuses it afterwards. The Dialog's own dismiss hook routes every
 * close to onDismissed. Since show and dismiss both post to the main thread, calls from a worker
 * take effect in the order they were posted.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * A popup over an Activity: a dialog without a title showing the popup's view. show and dismiss
 * may be called from any thread; they act on the main one. Only dismiss closes it (the back key
 * does when the popup is cancelable); the OnDismissListener then hears of it.
 */
public abstract class BasePopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    protected final Activity activity;
    private final OnDismissListener onDismissListener;
    private final boolean cancelable;
    /**
     * Null until the first show runs on the main thread, and only touched on that thread.
     */
    private Dialog dialog;

    protected BasePopup(Activity activity, boolean cancelable, OnDismissListener onDismissListener) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.onDismissListener = onDismissListener;
    }

    /**
     * The popup's view, made on the main thread when the popup first shows.
     */
    protected abstract View createView(LayoutInflater inflater);

    /**
     * Runs on the main thread each time the popup closes.
     */
    protected void onDismissed() {
        // A null listener is allowed. A subclass that overrides this method skips the listener
        // unless it calls super.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void show() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity can't host a new window, so show then does nothing.
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // createView runs only once, so a popup shown again keeps its old view and
                    // state.
                    dialog.setContentView(createView(LayoutInflater.from(activity)));
                    dialog.setCancelable(cancelable);
                    // Touches outside never close the popup, even when it is cancelable.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            onDismissed();
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    public void dismiss() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // dismiss before show, or a second dismiss, does nothing and never reaches
                // onDismissed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
