/*
 * Creates an order at the SDK server for what a game asks to buy. createOrder flattens the payment
 * info and the distributor into the request body, and PurchaseTask sends it with the session
 * token. The raw answer data comes back unchanged. The order id and the payment methods are then
 * pulled out of it on the main thread before the caller's listener hears them.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Creates an order at the SDK server for what a game asks to buy; the answer is the order's id and
 * the methods the distributor offers to pay it.
 */
public class CmdPurchaseCreateOrder extends PurchaseTask<JSONObject> {

    /**
     * createOrder calls exactly one of these methods per order attempt, on the main thread.
     */
    public interface CreateOrderListener {
        void onSucceed(String sdkOrderId, List<BranelinSDKPaymentMethods> methods);

        void onFail(BranelinSDKError error);
    }

    /**
     * Each payment-info field goes under its snake_case key, with distributor last.
     * PurchaseTask.run leaves out any null value, so an order with no region simply has no
     * "region" key.
     */
    public void createOrder(BranelinSDKPaymentInfo info, String distributor, final CreateOrderListener listener) {
        run(new FinishListner<JSONObject>() {
            @Override
            public void onFinish(TaskResult<JSONObject> result) {
                // On an error, the listener gets the task's error and nothing is parsed.
                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                    return;
                }
                // Each element of "methods" becomes one BranelinSDKPaymentMethods, in the server's
                // order. Three elements give a list of three.
                List<BranelinSDKPaymentMethods> methods = new ArrayList<BranelinSDKPaymentMethods>();
                JSONArray array = result.getFinishResult().optJSONArray("methods");
                for (int i = 0; i < array.length(); i++) {
                    methods.add(new BranelinSDKPaymentMethods(array.optJSONObject(i)));
                }
                // optString gives "" rather than null when the answer has no sdk_order_id.
                listener.onSucceed(result.getFinishResult().optString("sdk_order_id"), methods);
            }
        }, "item_id", info.getItemID(), "cp_order_id", info.getCpOrderID(), "price", info.getPrice(),
                "currency", info.getCurrency(), "character_id", info.getCharacterID(),
                "character_name", info.getCharacterName(), "server_id", info.getServerID(),
                "server_name", info.getServerName(), "region", info.getRegion(), "distributor", distributor);
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.createOrder(body);
    }

    /**
     * The data is handed on untouched, so the parsing happens in onFinish on the main thread
     * rather than here on the network thread.
     */
    @Override
    JSONObject read(JSONObject data) {
        return data;
    }
}
