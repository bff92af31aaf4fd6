/*
 * Links a Twitter sign-in to the logged-in account.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdLinkTwitter extends AccountTask<BaseTaskStartInfo, CommonAccount> {
    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper helper) {
        // A fresh start info wraps the context and adds the options that login needs: no creation
        // and no activation code.
        manager.login(new SingleLoginTypeStartInfo(info.getContext(), false, null), TwitterLoginManager.getInstance(), false, true, finishWith(helper));
    }
}
