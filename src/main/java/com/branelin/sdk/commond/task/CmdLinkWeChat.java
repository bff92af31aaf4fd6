/*
 * Links a WeChat user to the logged-in account by one of two routes, chosen by whether the start
 * carries an auth code.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.wechat.WeChatAccount;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

/**
 * With the auth code of an earlier verification, which stands for the WeChat user, nobody
 * signs in on WeChat again.
 */
public class CmdLinkWeChat extends AccountTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper helper) {
        if (StringUtil.isBlank(info.getAuthCode())) {
            manager.login(info, WeChatLoginManager.getInstance(), false, true, finishWith(helper));
        } else {
            // The WeChatAccount holds only nulls; the start info passed beside it carries the auth
            // code.
            manager.authorize(info, new WeChatAccount(null, null, null), true, finishWith(helper));
        }
    }
}
