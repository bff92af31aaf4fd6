package com.valderia.core.func.permission.action;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.func.permission.delegate.PermissionRequestLauncher;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;

/**
 * Asks the system at once, with no purpose dialog. mContext must be an Activity.
 */
public class PermissionDirectAction extends PermissionActionBase {

    @Override
    public void showView(Context mContext, IPermRequestCallBack callBack) {
        PermissionRequestLauncher.requestPermissions((Activity) mContext,
                PermissionRequestLauncher.toPermissionCallBack(callBack), getMutual().getPurposeBeans());
    }
}
