/*
 * Asks the SDK server for the parameters that pay an order through one payment method. The order
 * id, payload, price, currency and region are sent through PurchaseTask, and the answer's data is
 * wrapped whole as BranelinSDKPaymentParams for the caller's listener.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Asks the SDK server for the page that pays an order through the method its payload names.
 */
public class CmdPurchaseGetPaymentParams extends PurchaseTask<BranelinSDKPaymentParams> {

    public interface PaymentParamsListener {
        void onSucceed(BranelinSDKPaymentParams params);

        void onFail(BranelinSDKError error);
    }

    /**
     * Any null argument is left out of the body by PurchaseTask.run rather than sent as null.
     */
    public void getPaymentParams(final PaymentParamsListener listener, String sdkOrderId, String payLoad,
                                 String price, String currency, String region) {
        run(new FinishListner<BranelinSDKPaymentParams>() {
            @Override
            public void onFinish(TaskResult<BranelinSDKPaymentParams> result) {
                if (result.isFinish()) {
                    listener.onSucceed(result.getFinishResult());
                } else {
                    listener.onFail(result.getErrorResult());
                }
            }
        }, "sdk_order_id", sdkOrderId, "payload", payLoad, "price", price, "currency", currency, "region", region);
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.paymentParams(body);
    }

    @Override
    BranelinSDKPaymentParams read(JSONObject data) {
        // The whole data object goes to BranelinSDKPaymentParams; no field is picked out here.
        return new BranelinSDKPaymentParams(data);
    }
}
