/*
 * A PlatformAccount tagged with the WeChat account type and the WECHAT_AUTH authorize type; its
 * values come from PlatformLoginManager's sign-in.
 */
package com.branelin.sdk.login.wechat;

import com.branelin.sdk.login.PlatformAccount;

public class WeChatAccount extends PlatformAccount {

	public WeChatAccount(String userId, String token, String nickName) {
		super(userId, token, nickName);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_WECHAT;
	}

	@Override
	public String getAuthorizeType() {
		return "WECHAT_AUTH";
	}
}
