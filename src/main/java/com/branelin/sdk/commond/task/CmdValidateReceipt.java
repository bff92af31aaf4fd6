/*
 * Sends a payment's receipt fields to the SDK server, which checks them against the order and
 * delivers the item. validateReceipt appends the pay type to the caller's fields and runs the task
 * through PurchaseTask. The answer's sdk_order_id is read but only success or failure reaches the
 * listener. The Alipay and WeChat subclasses differ only in the fields they pass.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Sends a payment's receipt to the SDK server, which checks it against its order and delivers the
 * order's item.
 */
public class CmdValidateReceipt extends PurchaseTask<String> {

    /**
     * validateReceipt calls exactly one of these methods per attempt, on the main thread.
     */
    public interface ReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * @param payType the payment method's type; null for a page payment, whose type the server knows
     * @param fields  the receipt's keys and values: a page payment's "payment_id", a pay app's
     *                "receipt", or Google Play's "purchase" and "signature"
     */
    public void validateReceipt(String payType, final ReceiptListener listener, Object... fields) {
        // The caller's fields are copied into an array two slots longer, so the caller's array is
        // not changed. For example, {"payment_id","p1","transaction_id","t1"} has length 4; the
        // copy has length 6, with "pay_type" at index 4 and payType at 5.
        Object[] body = Arrays.copyOf(fields, fields.length + 2);
        body[fields.length] = "pay_type";
        // A null payType is later dropped by PurchaseTask.run, so a page payment's body has no
        // pay_type key.
        body[fields.length + 1] = payType;
        run(new FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (result.isFinish()) {
                    listener.onSuccess();
                } else {
                    listener.onFail(result.getErrorResult());
                }
            }
        }, body);
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.validateReceipt(body);
    }

    @Override
    String read(JSONObject data) {
        // Gives "" when the answer has no sdk_order_id; onFinish above ignores the value either
        // way.
        return data.optString("sdk_order_id");
    }
}
