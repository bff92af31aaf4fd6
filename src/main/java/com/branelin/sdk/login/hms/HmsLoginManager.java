/*
 * Binds PlatformLoginManager to the "hms" platform key and to HmsAccount. The single instance is
 * built when the class loads and is returned by getInstance.
 */
package com.branelin.sdk.login.hms;

import com.branelin.sdk.login.PlatformLoginManager;

public class HmsLoginManager extends PlatformLoginManager<HmsAccount> {
	private static final HmsLoginManager manager = new HmsLoginManager();

	private HmsLoginManager() {

	}

	public static HmsLoginManager getInstance() {
		return manager;
	}

	@Override
	protected String getPlatform() {
		return "hms";
	}

	@Override
	protected HmsAccount newAccount(String userId, String token, String nickName) {
		return new HmsAccount(userId, token, nickName);
	}
}
