/*
 * Clears local login state in two steps and ends with a fixed success message; this task has no
 * error path.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Forgets the current account and the account history on this device; the server is not told.
 */
public class CmdClearLoginInfo extends AccountTask<BaseTaskStartInfo, String> {
    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper helper) {
        CommonAccountManager accountManager = CommonAccountManager.getInstance(info.getContext());
        // Nothing here touches the network, so the task finishes within onStart itself.
        accountManager.setCurrentAccount(null, false);
        accountManager.cleanHistroyAccount();
        helper.onFinish("clear login info success");
    }
}
