/*
 * Gives every account task a shared way to reach the SDK server and to end itself. A subclass's
 * onStart builds a request body with session, sends it with send or sendForMessage, and turns the
 * answer into the task result through its CallbackHelper. Every network error goes straight to
 * helper.onError. Guards such as loggedIn and hasActivity end the task themselves and only report
 * back, so the caller must stop when they fail. finishWith adapts a CommonLoginManager listener to
 * the same helper for the tasks that log in or link.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Arrays;

import retrofit2.Call;

/**
 * Base of the login and account tasks, which talk to the SDK server through CommonLoginManager.
 */
abstract class AccountTask<S extends BaseTaskStartInfo, F> extends BaseTask<S, F> {
    /**
     * The manager singleton, taken once per task instance; every request and account change in the
     * subclasses goes through it.
     */
    final CommonLoginManager manager = CommonLoginManager.getInstance();

    @Override
    public String getTaskName() {
        // Named after the concrete subclass, so CmdLogin reports as "CmdLogin".
        return getClass().getSimpleName();
    }

    /**
     * Receives only successful answers, because send routes failures to the helper itself.
     */
    interface Answer {
        void onAnswer(SDKServerResponse response);
    }

    /**
     * Sends call and hands a success to answer; an error ends the task.
     */
    void send(Call<SDKServerResponse> call, final CallbackHelper helper, final Answer answer) {
        manager.send(call, new SDKServerClient.Listener() {
            @Override
            public void onSuccess(SDKServerResponse response) {
                answer.onAnswer(response);
            }

            @Override
            public void onError(BranelinSDKError error) {
                helper.onError(error);
            }
        });
    }

    /**
     * Sends call and ends the task with the server's message.
     */
    @SuppressWarnings("unchecked")
    void sendForMessage(Call<SDKServerResponse> call, final CallbackHelper helper) {
        send(call, helper, new Answer() {
            @Override
            public void onAnswer(SDKServerResponse response) {
                // The unchecked cast holds only for tasks whose result type is String, as with
                // every task here that calls this.
                helper.onFinish((F) response.getMessage());
            }
        });
    }

    /**
     * A request body naming the account's session, with more keys and values.
     */
    static String session(CommonAccount account, Object... more) {
        // copyOf pads the pairs with two empty slots for the session pair. For more = {"type",
        // "x"} the result is {"type", "x", "session_token", token}; with no extras it is just the
        // session pair.
        Object[] keysAndValues = Arrays.copyOf(more, more.length + 2);
        keysAndValues[more.length] = "session_token";
        keysAndValues[more.length + 1] = CommonLoginManager.sessionToken(account);
        return CommonLoginManager.json(keysAndValues).toString();
    }

    /**
     * The current account; without one the task ends with 100004.
     */
    CommonAccount loggedIn(CallbackHelper helper) {
        CommonAccount account = manager.getCurrentAccount();
        // The task has already ended here, yet null still comes back, so every caller must check
        // for it and return.
        if (account == null) {
            helper.onError(CommonLoginManager.notLoggedIn());
        }
        return account;
    }

    /**
     * False, after ending the task with 100002, when the start has no Activity, which signing in
     * with the install's id needs.
     */
    boolean hasActivity(BaseTaskStartInfo info, CallbackHelper helper) {
        if (info.getContext() instanceof Activity) {
            return true;
        }
        helper.onError(CommonLoginManager.clientError(100002, "Param Error:" + "contextNotActivity"));
        return false;
    }

    /**
     * Ends a login or link task with its account; a cancelled sign-in ends it with 100001.
     */
    static <S extends BaseTaskStartInfo> CommonLoginManager.LoginListener finishWith(final BaseTask<S, CommonAccount>.CallbackHelper helper) {
        return new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                helper.onFinish(account);
            }

            @Override
            public void onFail(BranelinSDKError e) {
                helper.onError(e);
            }

            @Override
            public void onCancel() {
                helper.onError(CommonLoginManager.clientError(100001, "Operate Canceled"));
            }
        };
    }
}
