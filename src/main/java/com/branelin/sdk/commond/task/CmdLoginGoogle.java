/*
 * Logs in through the Google manager with the start's options as given and both flags off. It ends
 * with the account, the sign-in's error, or 100001 on cancel.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginGoogle extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        manager.login(info, GoogleLoginManager.getInstance(), false, false, finishWith(helper));
    }
}
