/*
 * Carries one mobile login attempt and tells the server which proof it holds: a one-click token
 * outranks a code, and a code outranks a password.
 */
package com.branelin.sdk.login.mobile;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone number proved by its SMS code or by the account's password, or, for one-click, the
 * carrier's token that the server exchanges for the number.
 */
public class MobileAccount extends BaseAdditionAccount<String> {
	private String phoneNumber;
	private String code;
	private String password;
	private String oneClickToken;

	public MobileAccount(String phoneNumber, String code, String password, String oneClickToken) {
		this.phoneNumber = phoneNumber;
		this.code = code;
		this.password = password;
		this.oneClickToken = oneClickToken;
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_MOBILE;
	}

	@Override
	public String getAccountToken() {
		// With a one-click token the phone number is null, so the token stands in as the
		// credential.
		return oneClickToken != null ? oneClickToken : phoneNumber;
	}

	@Override
	public JSONObject getLoginParams() {
		JSONObject extData = new JSONObject();
		try {
			extData.put("code", code);
			// The password is sent only as the MD5 of itself joined with
			// ConstData.PASSWORD_APPEND. A blank password adds no key, and a null code leaves code
			// out.
			if (!StringUtil.isBlank(password))
				extData.put("password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extData;
	}

	@Override
	public String getAccountId() {
		return phoneNumber;
	}

	@Override
	public String getAuthorizeType() {
		if (oneClickToken != null) {
			return "MOBILE_ONE_KEY_AUTH";
		}
		// Example: with a null token, code "" and a password set, this gives MOBILE_PASSWORD_AUTH;
		// with code "123456" it gives MOBILE_CODE_AUTH whatever the password.
		return !StringUtil.isBlank(code) ? "MOBILE_CODE_AUTH" : "MOBILE_PASSWORD_AUTH";
	}

	@Override
	public String getNickName() {
		return null;
	}
}
