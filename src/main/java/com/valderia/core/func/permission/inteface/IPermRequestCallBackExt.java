package com.valderia.core.func.permission.inteface;

/**
 * Also told, instead of onFinishPermissionAsk, when an ask ends without a grant.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
