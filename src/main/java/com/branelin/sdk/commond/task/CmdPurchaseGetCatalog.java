/*
 * Fetches the game's item catalog from the SDK server. getCatalog sends the game id through
 * PurchaseTask. read turns the answer's "items" array into item details on the network thread, and
 * the finished list reaches the caller's listener on the main thread.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fetches the game's item catalog from the SDK server.
 */
public class CmdPurchaseGetCatalog extends PurchaseTask<List<BranelinSDKPaymentItemDetails>> {

    /**
     * getCatalog's listener gets either the whole list or the error, never a partial list.
     */
    public interface CmdGetCatalogListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> list);

        void onFail(BranelinSDKError error);
    }

    /**
     * The body holds only game_id, plus the session token when someone is logged in. The game id
     * is read from the application context, so no Activity is needed.
     */
    public void getCatalog(final CmdGetCatalogListener listener) {
        run(new FinishListner<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void onFinish(TaskResult<List<BranelinSDKPaymentItemDetails>> result) {
                // Any outcome that is not a finish counts as a failure.
                if (result.isFinish()) {
                    listener.onSucceed(result.getFinishResult());
                } else {
                    listener.onFail(result.getErrorResult());
                }
            }
        }, "game_id", BranelinSDKCore.getInstance().getGameId(ApplicationContextHolder.get()));
    }

    @Override
    Call<SDKServerResponse> call(PaymentApi api, String body) {
        return api.catalog(body);
    }

    /**
     * Runs on the network thread. Each element of "items" becomes one
     * BranelinSDKPaymentItemDetails in server order, so an answer with two items gives a list of
     * two.
     */
    @Override
    List<BranelinSDKPaymentItemDetails> read(JSONObject data) {
        List<BranelinSDKPaymentItemDetails> items = new ArrayList<BranelinSDKPaymentItemDetails>();
        JSONArray array = data.optJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            items.add(new BranelinSDKPaymentItemDetails(array.optJSONObject(i)));
        }
        return items;
    }
}
