/*
 * Base for actions that keep the mutual which owns them and decide, from stored refusal flags,
 * whether to show their view or go straight to the refusal path. The mutual is set through
 * setMutual, which BasePermissionMutual's constructor calls. askPermission dereferences the
 * mutual, so it must be set first.
 */
package com.valderia.core.func.permission.action;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.PermissionDialogMutual;
import com.valderia.core.func.permission.delegate.PermissionRequestLauncher;
import com.valderia.core.func.permission.delegate.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;

public abstract class PermissionActionBase implements IPermissionAction {
    private BasePermissionMutual mutual;

    public BasePermissionMutual getMutual() {
        return mutual;
    }

    @Override
    public void askPermission(Context mContext, IPermRequestCallBack callBack) {
        // When any purpose is already flagged as refused, the view is skipped. A
        // PermissionDialogMutual hands off to the launcher's refusal handling, and any other
        // mutual reports cancel or finish at once.
        if (PermissionUtil.isNoneGranted(mContext, mutual.getPurposeBeans())) {
            this.showView(mContext, callBack);
        } else {
            if (mutual instanceof PermissionDialogMutual) {
                PermissionRequestLauncher.handleRefused(mContext, getMutual(), callBack);
            } else {
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();

                } else {
                    callBack.onFinishPermissionAsk();
                }

            }
        }
    }

    @Override
    public void setMutual(BasePermissionMutual basePermissionMutual) {
        this.mutual = basePermissionMutual;
    }

}
