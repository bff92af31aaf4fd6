/*
 * Holds email login credentials for the base login flow. The email serves as both the id and the
 * token, and the nickname is null. A non-blank code selects code login; otherwise the password is
 * used.
 */
package com.branelin.sdk.login.email;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccount extends BaseAdditionAccount<String> {
	private String email;
	private String password;
	private String code;

	public EmailAccount(String email, String password, String code) {
		this.email = email;
		this.password = password;
		this.code = code;
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.ACCOUNT_TYPE_EMAIL;
	}

	@Override
	public String getAccountToken() {
		return email;
	}

	@Override
	public JSONObject getLoginParams() {
		JSONObject extData = new JSONObject();
		try {
            // The code is always put, but org.json removes a key when its value is null, so a null
            // code leaves the key out.
            extData.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		if (!StringUtil.isBlank(password))
			try {
				// A non-blank password is sent only as an MD5 hash with ConstData.PASSWORD_APPEND
				// appended.
				extData.put("password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return extData;
	}

	@Override
	public String getAccountId() {
		return email;
	}

	@Override
	public String getAuthorizeType() {
		// A non-blank code selects code auth even when a password is also present, and both are
		// still sent in the login params.
		return !StringUtil.isBlank(code)? "EMAIL_CODE_AUTH":"EMAIL_PASSWORD_AUTH";
	}

	@Override
	public String getNickName() {
		return null;
	}

}
