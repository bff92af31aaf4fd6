/*
 * Holds the credentials for a login with an account name and password. The account name serves as
 * both the id and the token. customAccount selects the authorize type and decides whether email
 * and register are sent.
 */
package com.branelin.sdk.login.account_login;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginAccount extends BaseAdditionAccount<String> {
	private String account;
	private String password;
	private String email;
	private boolean register;
	private boolean customAccount;

	public AccountLoginAccount(String account, String password, String email, boolean register, boolean customAccount) {
		this.account = account;
		this.password = password;
		this.email = email;
		this.register = register;
		this.customAccount = customAccount;
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_ACCOUNT;
	}

	@Override
	public String getAccountToken() {
		return account;
	}

	@Override
	public JSONObject getLoginParams() {
		JSONObject extData = new JSONObject();
		// The if statement covers the whole try block, so a blank password gives empty params and
		// also leaves out the email and register fields.
		if(!StringUtil.isBlank(password))
		try {
			// Only an MD5 hash of the password with ConstData.PASSWORD_APPEND appended is sent,
			// never the plain password.
			extData.put("password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
			if (customAccount) {
				extData.put("email", email);
				// The "1" register flag is sent only for custom accounts.
				if (register) {
					extData.put("register", "1");
				}
			}
		} catch (JSONException e) {
		}
		return extData;
	}

	@Override
	public String getAccountId() {
		return account;
	}

	@Override
	public String getAuthorizeType() {
		if (customAccount) {
			return "LOGIN_NAME_PASSWD_AUTH";
		}
		return "ACCOUNT_PASSWD_AUTH";
	}

	@Override
	public String getNickName() {
		return "";
	}

}
