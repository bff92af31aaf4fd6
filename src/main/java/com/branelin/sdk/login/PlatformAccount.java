/*
 * Holds the three values a platform's sign-in hands back and serves them through the shared
 * account interface. Subclasses add only the account type and the authorize type.
 */
package com.branelin.sdk.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account signed in on a platform without a client library of its own here (Twitter,
 * WeChat, HMS, Oppo): the platform's user id, the token it issued and the nickname.
 */
public abstract class PlatformAccount extends BaseAdditionAccount<String> {
	private final String userId;
	private final String token;
	private final String nickName;

	protected PlatformAccount(String userId, String token, String nickName) {
		this.userId = userId;
		this.token = token;
		this.nickName = nickName;
	}

	@Override
	public String getAccountToken() {
		return token;
	}

	@Override
	public JSONObject getLoginParams() {
		// A null nickname leaves its key out of the object. If put throws, whatever was already
		// added is returned rather than failing the login.
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userId);
			params.put("nickname", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public String getAccountId() {
		return userId;
	}

	@Override
	public String getNickName() {
		return nickName;
	}
}
