package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermissionAction;

/**
 * The mutual for actions that explain their purposes; a purpose already refused goes to
 * PermissionRequestLauncher.handleRefused.
 */
public class PermissionDialogMutual extends BasePermissionMutual {

    public PermissionDialogMutual(IPermissionAction permissionAction, PermissionPurposeBean[] purposeBeans) {
        super(permissionAction, purposeBeans);
    }

    /**
     * Hands the ask to the action, which shows its view or takes the refused path.
     */
    @Override
    public void showView(Context mContext, IPermRequestCallBack callBack) {
        permissionAction.askPermission(mContext, callBack);
    }
}
