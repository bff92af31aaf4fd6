/*
 * Presents the install's puid as both account id and token, with no extra login params and no
 * nickname. Subclasses reuse this and change only the type values.
 */
package com.branelin.sdk.login.device;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONObject;

/**
 * The account of this install: its credential is the install's id.
 */
public class DeviceAccount extends BaseAdditionAccount<String> {
	/**
	 * Set only by the constructor; DeviceLoginManager passes the result of Puid.getPuid.
	 */
	private String deviceId;

	public DeviceAccount(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_DEVICE;
	}

	@Override
	public String getAccountToken() {
		return deviceId;
	}

	@Override
	public JSONObject getLoginParams() {
		return new JSONObject();
	}

	@Override
	public String getAccountId() {
		return deviceId;
	}

	@Override
	public String getAuthorizeType() {
		return "DEVICE_AUTH";
	}

	@Override
	public String getNickName() {
		return null;
	}
}
