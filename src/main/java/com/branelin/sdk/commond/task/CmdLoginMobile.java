/*
 * Logs in by phone. The task sets the mobile manager's static inputs, runs a non-link login
 * through that manager, then resets the inputs without the code.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileLoginManager;

/**
 * The number is needed unless the carrier gives it (one-click).
 */
public class CmdLoginMobile extends AccountTask<MobileAuthCodeStartInfo, CommonAccount> {
    @Override
    protected void onStart(MobileAuthCodeStartInfo info, CallbackHelper helper) {
        // the auth code of an earlier verification stands for the number: the carrier is not asked again
        MobileLoginManager.init(info.getPhoneNumber(), info.getCode(), info.getPwd(), info.getIsOneClickLogin() && StringUtil.isBlank(info.getAuthCode()));
        // Example: one-click with no auth code passes true to init above, so the number is not
        // needed. With an auth code set, init gets false, and the reset below brings back the
        // requested true.
        manager.login(info, MobileLoginManager.getInstance(), false, false, finishWith(helper));
        // the account took the code, which is good once: a later silent login proves the password
        MobileLoginManager.init(info.getPhoneNumber(), null, info.getPwd(), info.getIsOneClickLogin());
    }
}
