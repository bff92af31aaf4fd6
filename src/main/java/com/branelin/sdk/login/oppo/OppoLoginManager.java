/*
 * Binds PlatformLoginManager to the "oppo" platform key and to OppoAccount. The single instance is
 * created when the class loads and is returned by getInstance.
 */
package com.branelin.sdk.login.oppo;

import com.branelin.sdk.login.PlatformLoginManager;

public class OppoLoginManager extends PlatformLoginManager<OppoAccount> {
	private static final OppoLoginManager manager = new OppoLoginManager();

	private OppoLoginManager() {

	}

	public static OppoLoginManager getInstance() {
		return manager;
	}

	@Override
	protected String getPlatform() {
		return "oppo";
	}

	@Override
	protected OppoAccount newAccount(String userId, String token, String nickName) {
		return new OppoAccount(userId, token, nickName);
	}
}
