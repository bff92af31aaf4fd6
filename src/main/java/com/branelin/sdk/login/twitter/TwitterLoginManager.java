/*
 * Binds PlatformLoginManager to the "twitter" platform key and to TwitterAccount. The single
 * instance is created when the class loads and is returned by getInstance.
 */
package com.branelin.sdk.login.twitter;

import com.branelin.sdk.login.PlatformLoginManager;

public class TwitterLoginManager extends PlatformLoginManager<TwitterAccount> {
	private static final TwitterLoginManager manager = new TwitterLoginManager();

	private TwitterLoginManager() {

	}

	public static TwitterLoginManager getInstance() {
		return manager;
	}

	@Override
	protected String getPlatform() {
		return "twitter";
	}

	@Override
	protected TwitterAccount newAccount(String userId, String token, String nickName) {
		return new TwitterAccount(userId, token, nickName);
	}
}
