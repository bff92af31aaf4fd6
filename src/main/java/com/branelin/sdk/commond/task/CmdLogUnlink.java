/*
 * Chooses between two session calls on the unLink flag. On success it updates local state and
 * finishes with the start info itself as the result.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

/**
 * Unlinks the type's account from the current account, which the answer replaces, or, with
 * unLink, deletes the current account at the SDK server and from this device.
 */
public class CmdLogUnlink extends AccountTask<LogUnlinkInfo, LogUnlinkInfo> {
    @Override
    protected void onStart(final LogUnlinkInfo info, final CallbackHelper helper) {
        // Declared final so that the delete answer can remove this same account from the device.
        final CommonAccount account = loggedIn(helper);
        if (account == null) {
            return;
        }
        if (info.isUnLink()) {
            send(manager.api(info.getContext()).delete(session(account)), helper, new Answer() {
                @Override
                public void onAnswer(SDKServerResponse response) {
                    CommonAccountManager accountManager = CommonAccountManager.getInstance(info.getContext());
                    // Clearing the current account comes first, and then the account leaves the
                    // device store; if the server call fails, nothing changes locally.
                    accountManager.setCurrentAccount(null, false);
                    accountManager.deleteAccount(account);
                    helper.onFinish(info);
                }
            });
        } else {
            // The body pairs "type" with the type's string ahead of the session pair, and the
            // returned account replaces the current one.
            send(manager.api(info.getContext()).unlink(session(account, "type", info.getType().getType())), helper, new Answer() {
                @Override
                public void onAnswer(SDKServerResponse response) {
                    manager.setCurrentAccount(info.getContext(), CommonLoginManager.account(response), false);
                    helper.onFinish(info);
                }
            });
        }
    }
}
