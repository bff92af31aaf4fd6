/*
 * Logs in as a visitor through VisitorLoginManager and finishes the task with the account that the
 * SDK server answers with.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.visitor.VisitorLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginVisitor extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        // Nothing starts unless hasActivity passes for this start info.
        if (hasActivity(info, helper)) {
            manager.login(info, VisitorLoginManager.getInstance(), false, false, finishWith(helper));
        }
    }
}
