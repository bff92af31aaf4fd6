/*
 * Uses the same puid as the device account but reports its own account type and TOURIST_AUTH, so
 * the server can keep the two accounts apart.
 */
package com.branelin.sdk.login.visitor;

import com.branelin.sdk.login.device.DeviceAccount;

/**
 * The tourist of this install: a guest account of its own, apart from the device account.
 */
public class VisitorAccount extends DeviceAccount {

	public VisitorAccount(String deviceId) {
		super(deviceId);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_VISITOR;
	}

	@Override
	public String getAuthorizeType() {
		return "TOURIST_AUTH";
	}
}
