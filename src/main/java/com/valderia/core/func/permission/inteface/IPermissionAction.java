package com.valderia.core.func.permission.inteface;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;

/**
 * A way of asking permissions: askPermission decides, showView shows what the user answers.
 */
public interface IPermissionAction {
    void askPermission(Context mContext, IPermRequestCallBack callBack);

    void showView(Context mContext, IPermRequestCallBack callBack);

    void setMutual(BasePermissionMutual basePermissionMutual);
}
