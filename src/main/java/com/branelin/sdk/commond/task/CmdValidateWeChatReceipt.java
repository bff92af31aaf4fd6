package com.branelin.sdk.commond.task;

/**
 * Asks the SDK server whether a WeChat H5 payment was paid, and so delivers its order.
 */
public class CmdValidateWeChatReceipt extends CmdValidateReceipt {

    public interface ValidateWeChatPayReceiptListener extends ReceiptListener {
    }

    public void validateWeChatPayReceipt(ValidateWeChatPayReceiptListener listener, String paymentId, String transactionId, String payType) {
        validateReceipt(payType, listener, "payment_id", paymentId, "transaction_id", transactionId);
    }
}
