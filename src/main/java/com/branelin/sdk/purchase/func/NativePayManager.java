/*
 * Each subclass fixes one platform name and one success code. startPay asks NativePayApp to charge
 * the SDK order id at the method's price. When the app returns a receipt, it goes to
 * CmdValidateReceipt under the key "receipt". Only after the server accepts it is the subclass's
 * code reported through reportPaid; a cancel or a refusal goes to listener.onFail.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdValidateReceipt;
import com.branelin.stub.pay.NativePayApp;

/**
 * A payment through a platform's own pay app (Alipay, WeChat Pay, Oppo, Vivo, Huawei IAP): the
 * app charges the order at the method's price, and its signed receipt goes to the SDK server.
 */
public abstract class NativePayManager extends BasePayManager {
    private final String platform;
    /**
     * The success code differs by subclass: HmsPayManager passes 104 and OppoPayManager passes
     * 106.
     */
    private final int paidCode;

    /**
     * @param platform the payment method's type, which is also the pay app's platform
     * @param paidCode what the manager reports once the server took the receipt
     */
    protected NativePayManager(String platform, int paidCode) {
        this.platform = platform;
        this.paidCode = paidCode;
    }

    /**
     * Reports 105 when the player cancels in the app, 109 when the server refuses the receipt.
     */
    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, final OnPayResultInternalListener listener) {
        NativePayApp.pay(platform, payInfo.getSdkOrderId(), payInfo.getPrice(), new NativePayApp.Callback() {
            @Override
            public void onPaid(String receipt) {
                // The same platform string names the receipt's pay type to the server, so the
                // charging app and the validation always agree on the method.
                new CmdValidateReceipt().validateReceipt(platform, new CmdValidateReceipt.ReceiptListener() {
                    @Override
                    public void onSuccess() {
                        reportPaid(listener, paidCode);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // A refusal comes after the app has already charged, and it is reported as
                        // 109 carrying the server's error, not as a cancel.
                        listener.onFail(109, error);
                    }
                }, "receipt", receipt);
            }

            @Override
            public void onCancelled() {
                // A cancel becomes a client-side 100001 in SDKErrorDomainSDKClient, the same error
                // PaymentListManager and GoogleNativePayment build for a cancel.
                listener.onFail(105, BranelinSDKError.newBuilder(100001).setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage("Operate Canceled").build());
            }
        });
    }
}
