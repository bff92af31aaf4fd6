/*
 * A PlatformAccount that tags its sign-in result with the HMS account type and the HMS_AUTH
 * authorize type.
 */
package com.branelin.sdk.login.hms;

import com.branelin.sdk.login.PlatformAccount;

public class HmsAccount extends PlatformAccount {

	public HmsAccount(String userId, String token, String nickName) {
		super(userId, token, nickName);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_HMS;
	}

	@Override
	public String getAuthorizeType() {
		return "HMS_AUTH";
	}
}
