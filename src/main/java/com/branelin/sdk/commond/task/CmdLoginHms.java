/*
 * Logs in through the Hms manager with the start's options as given and both flags off. It ends
 * with the account, the error, or 100001 on cancel.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.hms.HmsLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginHms extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        manager.login(info, HmsLoginManager.getInstance(), false, false, finishWith(helper));
    }
}
