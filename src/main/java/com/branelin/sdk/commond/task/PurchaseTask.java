/*
 * Base of the payment tasks, each of which sends one PaymentApi call. A subclass builds its
 * key/value pairs and calls run, which adds the current session token, serialises the body and
 * starts the task. onStart then sends the subclass's call. On success, read turns the answer's
 * data into the finish value; on error, the error goes straight to the helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.service.PaymentApi;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Base of the payment tasks: each sends one call of the SDK server's PaymentApi, with the current
 * account's session token, and ends with what it reads from the answer's data.
 */
abstract class PurchaseTask<F> extends BaseTask<PurchaseTask.Request, F> {

    /**
     * Carries the already serialised JSON body. The context comes from ApplicationContextHolder,
     * so a payment task never needs an Activity.
     */
    static class Request extends BaseTaskStartInfo {
        final String body;

        Request(String body) {
            super(ApplicationContextHolder.get());
            this.body = body;
        }
    }

    abstract Call<SDKServerResponse> call(PaymentApi api, String body);

    /**
     * The finish message in the answer's data; runs on a network thread.
     */
    abstract F read(JSONObject data);

    @Override
    public String getTaskName() {
        // The task name is the subclass's simple name, for example "CmdPurchaseGetCatalog".
        return getClass().getSimpleName();
    }

    @Override
    protected void onStart(Request request, final CallbackHelper helper) {
        // A fresh PaymentApi is created on every start, from the request's application context.
        PaymentApi api = SDKServerClient.create(request.getContext(), PaymentApi.class);
        SDKServerClient.enqueue(call(api, request.body), new SDKServerClient.Listener() {
            @Override
            public void onSuccess(SDKServerResponse response) {
                // read runs on the network thread, so any exception it throws happens there,
                // before helper hears anything.
                helper.onFinish(read(response.getData()));
            }

            @Override
            public void onError(BranelinSDKError error) {
                helper.onError(error);
            }
        });
    }

    /**
     * Runs this task with a body of the given keys and values (a null value is left out) and the
     * session token; listener hears the outcome on the main thread.
     */
    @SuppressWarnings("unchecked")
    void run(FinishListner<F> listener, Object... keysAndValues) {
        Map<String, Object> body = new HashMap<String, Object>();
        // The arguments must come as key/value pairs with String keys. An odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token != null) {
            // This runs after the caller's pairs, so it overrides any session_token the caller
            // passed. With no access token, the body carries none.
            body.put("session_token", token.getSessionToken());
        }
        // The unchecked cast hands runTask this subclass as the task class, together with the
        // request and the listener.
        runTask((Class<? extends BaseTask<Request, F>>) getClass(), new Request(new JSONObject(body).toString()), listener);
    }
}
