/*
 * Defines the account that a platform login manager produces and the login types it can have.
 * CommonLoginManager.authorize reads the authorize type, token and login params from it to build
 * the server's login or link body.
 */
package com.branelin.sdk.login;

import org.json.JSONObject;

/**
 * An account that a login manager signed in with. CommonLoginManager sends its authorize type,
 * token and login params to the SDK server, which finds (or creates) the game account it
 * belongs to.
 */
public abstract class BaseAdditionAccount<T> {

	public abstract AccountType getAccountType();

	/**
	 * This value is sent as account_token, so T must be something a JSONObject accepts.
	 */
	public abstract T getAccountToken();

	public abstract JSONObject getLoginParams();

	public abstract String getAccountId();

	public abstract String getAuthorizeType();

	public abstract String getNickName();

	/**
	 * An account with no avatar may keep this default null.
	 */
	public String getAvatar() {
		return null;
	}

	/**
	 * The login types, named as the SDK server and BranelinSDKAccountType name them.
	 */
	public enum AccountType {
		/**
		 * Each constant carries the name the server uses, which can differ from the constant's
		 * name: VISITOR is "TOURIST", HMS is "HUAWEI" and OPPO is "OPPO_NET".
		 */
		ACCOUNT_TYPE_GOOGLE("GOOGLE_PLAY_GAME"),
		ACCOUNT_TYPE_DEVICE("DEVICE"),
		ACCOUNT_TYPE_WECHAT("WECHAT"),
		ACCOUNT_TYPE_FACEBOOK("FACEBOOK"),
		ACCOUNT_TYPE_MOBILE("MOBILE"),
		ACCOUNT_TYPE_EMAIL("EMAIL"),
		ACCOUNT_TYPE_VISITOR("TOURIST"),
		ACCOUNT_TYPE_TWITTER("TWITTER"),
		ACCOUNT_TYPE_ACCOUNT("ACCOUNT"),
		ACCOUNT_TYPE_HMS("HUAWEI"),
		ACCOUNT_TYPE_OPPO("OPPO_NET"),
		ACCOUNT_TYPE_CUSTOM_SVC("CUSTOM_SVC"),
		ACCOUNT_TYPE_UNKNOW("UNKNOW");

		/**
		 * This field is not Enum.name(): getName gives the server name, and name() still gives the
		 * constant name such as "ACCOUNT_TYPE_VISITOR".
		 */
		private final String name;

		AccountType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Any name not listed, null included, gives ACCOUNT_TYPE_UNKNOW.
		 */
		public static AccountType parse(String name) {
			for (AccountType type : values()) {
				// The match is exact and case-sensitive, so "wechat" gives UNKNOW, and a null name
				// never matches any constant.
				if (type.name.equals(name)) {
					return type;
				}
			}
			return ACCOUNT_TYPE_UNKNOW;
		}
	}
}
