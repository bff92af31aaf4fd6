/*
 * Sends the current session to the info endpoint, makes the returned account current, and converts
 * it into a linked-account view whose list becomes the result.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.List;

/**
 * Fetches the current account from the SDK server, keeps it, and ends with its linked accounts.
 */
public class CmdLinkAccountInfo extends AccountTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>> {
    @Override
    protected void onStart(final BaseTaskStartInfo info, final CallbackHelper helper) {
        CommonAccount account = loggedIn(helper);
        if (account == null) {
            return;
        }
        // The body holds only the session pair; without a logged-in account the task has already
        // ended with an error.
        send(manager.api(info.getContext()).info(session(account)), helper, new Answer() {
            @Override
            public void onAnswer(SDKServerResponse response) {
                CommonAccount answer = CommonLoginManager.account(response);
                manager.setCurrentAccount(info.getContext(), answer, false);
                BranelinSDKLinkedAccount linked = new BranelinSDKLinkedAccount();
                // The answer, not the local copy it replaced, feeds the linked list, so the list
                // matches the server's state.
                BranelinTransMaker.transform(linked, answer);
                helper.onFinish(linked.getAccounts());
            }
        });
    }
}
