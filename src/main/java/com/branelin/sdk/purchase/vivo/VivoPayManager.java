/*
 * A single shared NativePayManager bound to NativePayApp.VIVO_PAY with 104, built once when the
 * class loads; the private constructor keeps getInstance's object the only one.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.func.NativePayManager;
import com.branelin.stub.pay.NativePayApp;

/**
 * Payments through the Vivo app.
 */
public class VivoPayManager extends NativePayManager {
    private static final VivoPayManager instance = new VivoPayManager();

    private VivoPayManager() {
        super(NativePayApp.VIVO_PAY, 104);
    }

    public static VivoPayManager getInstance() {
        return instance;
    }
}
