/*
 * Wraps a PurchaseTask run in a two-way listener. The order id goes out under "sdk_order_id", and
 * the order id read from the answer becomes the task result, which the caller never sees.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Marks a delivered consumable as consumed at the SDK server.
 */
public class CmdConsumePurchased extends PurchaseTask<String> {

    public interface CmdConsumePurchasedListener {
        void onSucceed();

        void onFail(BranelinSDKError error);
    }

    public void consumePurchased(String sdkOrderID, final CmdConsumePurchasedListener listener) {
        // Any finished result counts as success, whatever order id came back; anything else hands
        // on the task's error.
        run(new FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (result.isFinish()) {
                    listener.onSucceed();
                } else {
                    listener.onFail(result.getErrorResult());
                }
            }
        }, "sdk_order_id", sdkOrderID);
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.consume(body);
    }

    @Override
    String read(JSONObject data) {
        // A missing key does not fail the read.
        return data.optString("sdk_order_id");
    }
}
