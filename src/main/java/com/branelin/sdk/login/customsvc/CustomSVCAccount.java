/*
 * Reuses the device account's id, token and empty login params, changing only the account type and
 * authorize type the server sees.
 */
package com.branelin.sdk.login.customsvc;

import com.branelin.sdk.login.device.DeviceAccount;

/**
 * The customer-service account of this install, keyed by its puid.
 */
public class CustomSVCAccount extends DeviceAccount {

	public CustomSVCAccount(String puid) {
		super(puid);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
	}

	@Override
	public String getAuthorizeType() {
		return "CUSTOM_SVC_AUTH";
	}
}
