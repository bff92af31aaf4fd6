/*
 * Sends every H5 payment to ChnH5PayActivity, which reports its outcome to the given listener.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * WeChat and Alipay payments through their H5 pages, run in ChnH5PayActivity.
 */
public class ChnH5PayManager extends BasePayManager {
    private static final ChnH5PayManager instance = new ChnH5PayManager();

    private ChnH5PayManager() {
    }

    public static ChnH5PayManager getInstance() {
        return instance;
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, OnPayResultInternalListener listener) {
        // isInApp is not passed on; the activity is started with false for consumables and
        // subscriptions alike.
        ChnH5PayActivity.start(context, payInfo, false, listener);
    }
}
