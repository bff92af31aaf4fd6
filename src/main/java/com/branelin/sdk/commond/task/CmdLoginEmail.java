/*
 * Logs in by email. The task sets the email manager's static inputs with the code, runs a non-link
 * login through that manager, then resets the inputs without the code.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailLoginManager;

public class CmdLoginEmail extends AccountTask<EmailAuthCodeStartInfo, CommonAccount> {
    @Override
    protected void onStart(EmailAuthCodeStartInfo info, CallbackHelper helper) {
        EmailLoginManager.init(info.getEmail(), info.getPassword(), info.getCode());
        // Both flags off mark a plain login; the link task differs only in the last flag.
        manager.login(info, EmailLoginManager.getInstance(), false, false, finishWith(helper));
        // the account took the code, which is good once: a later silent login proves the password
        EmailLoginManager.init(info.getEmail(), info.getPassword(), null);
    }
}
