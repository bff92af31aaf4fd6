/*
 * Pairs a set of purpose beans with an IPermissionAction and drives a request through it. The
 * constructor links the action back to this object and adopts the process-wide request config from
 * PermissionUtil, creating one only when none is set. askPermission drops repeat calls made within
 * one second and answers at once when everything is granted. Otherwise it resets the launcher's
 * retry count and calls showView. requestInLoop repeats the grant check and showView without the
 * debounce or the reset.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.action.PermissionDirectAction;
import com.valderia.core.func.permission.config.PermissionRequestConfig;
import com.valderia.core.func.permission.delegate.PermissionRequestLauncher;
import com.valderia.core.func.permission.delegate.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;
import com.valderia.core.utils.LogUtil;

import java.util.Arrays;

public abstract class BasePermissionMutual implements IPermissionAction {
    private final PermissionPurposeBean[] purposeBeans;
    private PermissionRequestConfig requestConfig;
    /**
     * Static, so the one-second debounce spans every instance; -1 means no call has been accepted
     * yet. Example: an accepted call at 5000 ms and a second call at 5600 ms give costTime 600, so
     * the second is dropped with no callback.
     */
    private static long lastClickTime = -1;

    protected IPermissionAction permissionAction;

    public BasePermissionMutual(IPermissionAction permissionAction, PermissionPurposeBean[] purposeBeans) {

        this.purposeBeans = purposeBeans;
        this.permissionAction = permissionAction;
        // Must run before askPermission on the action, because PermissionActionBase reads its
        // mutual there.
        permissionAction.setMutual(this);

        this.requestConfig = PermissionUtil.getCurrentRequest();
        // A config already set on PermissionUtil is reused as is, so its purposes and showDialog
        // value win over this constructor's arguments. A new config shows a dialog unless the
        // action is a PermissionDirectAction.
        if (this.requestConfig == null) {
            this.requestConfig = new PermissionRequestConfig();
            this.requestConfig.setPurposeBeans(purposeBeans);
            this.requestConfig.setShowDialog(!(permissionAction instanceof PermissionDirectAction));
        }
    }

    public PermissionRequestConfig getRequestConfig() {
        return requestConfig;
    }

    @Override
    public void askPermission(Context mContext, final IPermRequestCallBack callBack) {

        long costTime = System.currentTimeMillis() - lastClickTime;
        LogUtil.d("permission", "askPermission---costTime:" + costTime + "---purposeBean:" + Arrays.toString(purposeBeans));
        if (lastClickTime != -1 && costTime < 1000) {
            LogUtil.d("permission", "askPermission---duplicate click");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        IPermRequestCallBack viewCallBack = callBack;
        // An extended callback is replaced by a new object that forwards both
        // onFinishPermissionAsk and onCancel to it; a plain callback is passed on unchanged.
        if (viewCallBack instanceof IPermRequestCallBackExt) {
            viewCallBack = new IPermRequestCallBackExt() {

                @Override
                public void onFinishPermissionAsk() {
                    callBack.onFinishPermissionAsk();
                }

                @Override
                public void onCancel() {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                }
            };
        }

        // An exception from the grant check or from showView is only logged, so the caller then
        // gets no callback, and the debounce time has already been recorded.
        try {
            if (PermissionUtil.isAllGranted(mContext, purposeBeans)) {
                callBack.onFinishPermissionAsk();

            } else {
                PermissionRequestLauncher.retryCount.set(0);
                this.showView(mContext, viewCallBack);
            }
        } catch (Exception e) {
            LogUtil.e("permission", "askPermission---showView error:" + e);
        }
    }

    public IPermissionAction getPermissionAction() {
        return permissionAction;
    }

    @Override
    public void setMutual(BasePermissionMutual basePermissionMutual) {

    }

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    public void setRequestConfig(PermissionRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }


    /**
     * Same check-then-show step as askPermission but without the debounce, the callback wrapping
     * or the retry reset, for callers that repeat a request.
     */
    public void requestInLoop(Context mContext, final IPermRequestCallBack callBack) {
        try {
            if (PermissionUtil.isAllGranted(mContext, purposeBeans)) {
                callBack.onFinishPermissionAsk();

            } else {
                this.showView(mContext, callBack);
            }

        } catch (Exception e) {
            LogUtil.e("permission", "loopRequestPermission---showView error:" + e);
        }
    }

}
