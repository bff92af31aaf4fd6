/*
 * A singleton NativePayManager bound to the HUAWEI_IAP platform; a receipt the server accepts
 * reports 104, the same code Google Play payments report.
 */
package com.branelin.sdk.purchase.hms;

import com.branelin.sdk.purchase.func.NativePayManager;
import com.branelin.stub.pay.NativePayApp;

/**
 * Payments through the Huawei IAP app.
 */
public class HmsPayManager extends NativePayManager {
    private static final HmsPayManager instance = new HmsPayManager();

    private HmsPayManager() {
        super(NativePayApp.HUAWEI_IAP, 104);
    }

    public static HmsPayManager getInstance() {
        return instance;
    }
}
