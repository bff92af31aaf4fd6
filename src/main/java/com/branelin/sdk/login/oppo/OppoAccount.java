/*
 * A PlatformAccount tagged with the Oppo account type and the OPPO_NET_AUTH authorize type; its
 * values come from PlatformLoginManager's sign-in.
 */
package com.branelin.sdk.login.oppo;

import com.branelin.sdk.login.PlatformAccount;

public class OppoAccount extends PlatformAccount {

	public OppoAccount(String userId, String token, String nickName) {
		super(userId, token, nickName);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_OPPO;
	}

	@Override
	public String getAuthorizeType() {
		return "OPPO_NET_AUTH";
	}
}
