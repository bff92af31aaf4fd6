/*
 * A single shared NativePayManager bound to NativePayApp.WECHAT_PAY with 104, built once when the
 * class loads; the private constructor keeps getInstance's object the only one.
 */
package com.branelin.sdk.purchase.wechat;

import com.branelin.sdk.purchase.func.NativePayManager;
import com.branelin.stub.pay.NativePayApp;

/**
 * Payments through the WeChat Pay app.
 */
public class WeChatPayManager extends NativePayManager {
    private static final WeChatPayManager instance = new WeChatPayManager();

    private WeChatPayManager() {
        super(NativePayApp.WECHAT_PAY, 104);
    }

    public static WeChatPayManager getInstance() {
        return instance;
    }
}
