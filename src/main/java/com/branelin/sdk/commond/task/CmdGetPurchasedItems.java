/*
 * Runs a PurchaseTask with the character id under "character_id" and keeps the whole answer data
 * as the result. The listener wrapper then splits that object into two typed lists, one for each
 * array, and reports each list in its own callback, or reports only the error. Each array element
 * becomes one item object, built from its JSON entry.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fetches the items delivered to a character (all the account's for a blank one): one answer with
 * the consumables and the subscriptions, handed on in that order.
 */
public class CmdGetPurchasedItems extends PurchaseTask<JSONObject> {

    public interface CmdGetPurchasedItemsListener {
        void onConsumableSuc(List<BranelinSDKPurchasedItem> listBranelinSDKPurchasedItem);

        void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> listBranelinSDKSubscriptionItem);

        void onFail(BranelinSDKError error);
    }

    public void getPurchasedItems(String characterID, final CmdGetPurchasedItemsListener listener) {
        run(new FinishListner<JSONObject>() {
            @Override
            public void onFinish(TaskResult<JSONObject> result) {
                // An error ends here, and neither list callback runs.
                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                    return;
                }
                // Both lists are built before any callback runs, so onSubscriptionSuc always
                // follows onConsumableSuc in the same call.
                List<BranelinSDKPurchasedItem> consumables = new ArrayList<BranelinSDKPurchasedItem>();
                JSONArray array = result.getFinishResult().optJSONArray("consumables");
                for (int i = 0; i < array.length(); i++) {
                    consumables.add(new BranelinSDKPurchasedItem(array.optJSONObject(i)));
                }
                List<BranelinSDKSubscriptionItem> subscriptions = new ArrayList<BranelinSDKSubscriptionItem>();
                array = result.getFinishResult().optJSONArray("subscriptions");
                for (int i = 0; i < array.length(); i++) {
                    subscriptions.add(new BranelinSDKSubscriptionItem(array.optJSONObject(i)));
                }
                listener.onConsumableSuc(consumables);
                listener.onSubscriptionSuc(subscriptions);
            }
        }, "character_id", characterID);
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.purchasedItems(body);
    }

    @Override
    JSONObject read(JSONObject data) {
        // The data passes through whole; parsing waits for the listener, which knows both array
        // keys.
        return data;
    }
}
