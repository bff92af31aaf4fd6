/*
 * Logs in, or creates an account when the start asks, with a name and password through authorize,
 * with linking off.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account_login.AccountLoginAccount;

public class CmdLoginAccount extends AccountTask<AccountLoginStartInfo, CommonAccount> {
    @Override
    protected void onStart(AccountLoginStartInfo info, CallbackHelper helper) {
        // The start's create flag goes into the account object, unlike the link task, which fixes
        // it off.
        AccountLoginAccount account = new AccountLoginAccount(info.getAccount(), info.getPassword(), info.getEmail(), info.isCreateAccount(), info.isCustomAccount());
        manager.authorize(info, account, false, finishWith(helper));
    }
}
