/*
 * Hands Alipay payments to NativePayManager's shared flow, fixed to the Alipay app. The single
 * instance is made at class load.
 */
package com.branelin.sdk.purchase.ali;

import com.branelin.sdk.purchase.func.NativePayManager;
import com.branelin.stub.pay.NativePayApp;

/**
 * Payments through the Alipay app.
 */
public class AliPayManager extends NativePayManager {
    private static final AliPayManager instance = new AliPayManager();

    private AliPayManager() {
        super(NativePayApp.ALI_PAY, 104);
    }

    public static AliPayManager getInstance() {
        return instance;
    }
}
