/*
 * Logs in through the CustomSVC manager with both flags off, but only when started from an
 * Activity; otherwise hasActivity has already ended the task.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.customsvc.CustomSVCLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginCustomSVC extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        if (hasActivity(info, helper)) {
            manager.login(info, CustomSVCLoginManager.getInstance(), false, false, finishWith(helper));
        }
    }
}
