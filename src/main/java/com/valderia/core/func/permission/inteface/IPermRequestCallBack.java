package com.valderia.core.func.permission.inteface;

/**
 * Told once when an ask ends, whatever the user answered; check the permissions again here.
 */
public interface IPermRequestCallBack {
    void onFinishPermissionAsk();
}
