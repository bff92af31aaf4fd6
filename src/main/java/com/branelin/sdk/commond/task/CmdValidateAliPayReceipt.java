/*
 * Validates an Alipay H5 payment by passing its payment and transaction ids, with the caller's pay
 * type, to CmdValidateReceipt.validateReceipt.
 */
package com.branelin.sdk.commond.task;

/**
 * Asks the SDK server whether an Alipay H5 payment was paid, and so delivers its order.
 */
public class CmdValidateAliPayReceipt extends CmdValidateReceipt {

    public interface ValidateAliPayReceiptListener extends ReceiptListener {
    }

    public void validateAliPayReceipt(ValidateAliPayReceiptListener listener, String paymentId, String transactionId, String payType) {
        validateReceipt(payType, listener, "payment_id", paymentId, "transaction_id", transactionId);
    }
}
