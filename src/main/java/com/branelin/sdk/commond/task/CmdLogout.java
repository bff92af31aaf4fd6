/*
 * Logs the current account out at the SDK server, then clears the current account and finishes
 * with "success".
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Ends the session at the SDK server; the account stays in the history.
 */
public class CmdLogout extends AccountTask<BaseTaskStartInfo, String> {
    @Override
    protected void onStart(final BaseTaskStartInfo info, final CallbackHelper helper) {
        CommonAccount account = loggedIn(helper);
        // When no account is logged in, nothing is sent.
        if (account == null) {
            return;
        }
        send(manager.api(info.getContext()).logout(session(account)), helper, new Answer() {
            @Override
            public void onAnswer(SDKServerResponse response) {
                // Clearing happens only once the server answers, so the account stays current
                // while the call is in flight; the login-finished listeners are not told.
                CommonAccountManager.getInstance(info.getContext()).setCurrentAccount(null, false);
                helper.onFinish("success");
            }
        });
    }
}
