/*
 * A singleton NativePayManager bound to OPPO_PAY; a receipt the server accepts reports 106, not
 * the 104 the Huawei manager reports.
 */
package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.func.NativePayManager;
import com.branelin.stub.pay.NativePayApp;

/**
 * Payments through the Oppo app.
 */
public class OppoPayManager extends NativePayManager {
    private static final OppoPayManager instance = new OppoPayManager();

    private OppoPayManager() {
        super(NativePayApp.OPPO_PAY, 106);
    }

    public static OppoPayManager getInstance() {
        return instance;
    }
}
