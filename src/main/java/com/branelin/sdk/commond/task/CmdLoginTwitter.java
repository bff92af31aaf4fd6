/*
 * Logs in through the Twitter platform's login manager and finishes the task with the account that
 * the SDK server answers with.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginTwitter extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        // The two false flags follow CommonLoginManager.login's parameter order: an interactive
        // sign-in, and a plain login rather than a link.
        manager.login(info, TwitterLoginManager.getInstance(), false, false, finishWith(helper));
    }
}
