/*
 * A PlatformAccount tagged with the Twitter account type and the TWITTER_AUTH authorize type; its
 * values come from PlatformLoginManager's sign-in.
 */
package com.branelin.sdk.login.twitter;

import com.branelin.sdk.login.PlatformAccount;

public class TwitterAccount extends PlatformAccount {

	public TwitterAccount(String userId, String token, String nickName) {
		// Passes the sign-in values through unchanged.
		super(userId, token, nickName);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_TWITTER;
	}

	@Override
	public String getAuthorizeType() {
		return "TWITTER_AUTH";
	}
}
