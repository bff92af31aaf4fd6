/*
 * Turns a press of the purpose dialog's button into one system permission request;
 * toPermissionCallBack maps the answer, so a grant calls onFinishPermissionAsk and a denial ends
 * the ask as a refusal.
 */
package com.valderia.core.func.permission.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.valderia.core.func.permission.delegate.PermissionRequestLauncher;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;

/**
 * The purpose dialog's Allow button: asks the system for the action's purposes. mContext must be
 * an Activity.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
    private final PermissionActionBase action;
    private final Context mContext;
    private final IPermRequestCallBack callBack;

    public PositiveClickListener(PermissionActionBase action, Context mContext, IPermRequestCallBack callBack) {
        this.action = action;
        this.mContext = mContext;
        this.callBack = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The purposes are read through the action's mutual at click time, not when the listener
        // is made; dialog and which are ignored.
        PermissionRequestLauncher.requestPermissions((Activity) mContext,
                PermissionRequestLauncher.toPermissionCallBack(callBack), action.getMutual().getPurposeBeans());
    }
}
