/*
 * Binds PlatformLoginManager to the "wechat" platform key and to WeChatAccount through one
 * instance made at class load. It adds isEnable, which gates WeChat sign-in on the configured
 * region.
 */
package com.branelin.sdk.login.wechat;

import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.login.PlatformLoginManager;

public class WeChatLoginManager extends PlatformLoginManager<WeChatAccount> {
	private static final WeChatLoginManager manager = new WeChatLoginManager();

	private WeChatLoginManager() {

	}

	public static WeChatLoginManager getInstance() {
		return manager;
	}

	/**
	 * WeChat sign-in serves the China region only (the settings' region CN).
	 */
	public boolean isEnable() {
		// The match is exact and case-sensitive, so "cn" or a null region gives false.
		return "CN".equals(BranelinSDKCore.getInstance().getRegion());
	}

	@Override
	protected String getPlatform() {
		return "wechat";
	}

	@Override
	protected WeChatAccount newAccount(String userId, String token, String nickName) {
		return new WeChatAccount(userId, token, nickName);
	}
}
