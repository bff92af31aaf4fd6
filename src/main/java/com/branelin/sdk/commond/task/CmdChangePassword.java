/*
 * Sends a hashed new password, and the hashed old one when given, under the current account's
 * session, then ends with the server's message.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Changes the current account's password; the old one is needed once the account has one.
 */
public class CmdChangePassword extends AccountTask<ChangePasswordStartInfo, String> {
    @Override
    protected void onStart(ChangePasswordStartInfo info, CallbackHelper helper) {
        CommonAccount account = loggedIn(helper);
        if (account == null) {
            return;
        }
        // A blank old password is sent as null rather than hashed, so an account that has none can
        // still set its first.
        String oldPassword = StringUtil.isBlank(info.getOldPassword()) ? null : CommonLoginManager.hashPassword(info.getOldPassword());
        String body = session(account, "old_password", oldPassword, "new_password", CommonLoginManager.hashPassword(info.getNewPassword()));
        sendForMessage(manager.api(info.getContext()).changePassword(body), helper);
    }
}
