/*
 * Runs a mobile login from the values stored by init. Without one-click, it reports success at
 * once with the given number, code and password and leaves checking them to the server. With
 * one-click, it shows the carrier's authorization page as MobileUIConfig configures it and turns
 * the carrier's token or error into listener calls. init must run before getInstance or login,
 * since the single instance exists only after it.
 */
package com.branelin.sdk.login.mobile;

import android.app.Activity;

import com.carrier.auth.OneClickAuth;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with the number, code and password given to init, or, for one-click, with the
 * carrier's token for the device's number; a carrier failure keeps the carrier's code.
 */
public class MobileLoginManager extends BaseAdditionLoginManager<MobileAccount> {
	private static MobileLoginManager manager;
	private String phoneNumber;
	private String code;
	private String password;
	private boolean oneClick;

	private MobileLoginManager() {

	}

	/**
	 * Creates the instance on the first call and overwrites all four values on every call, so each
	 * login uses the latest init.
	 */
	public static void init(String phoneNumber, String code, String password, boolean oneClick) {
		if (manager == null) {
			manager = new MobileLoginManager();
		}
		manager.phoneNumber = phoneNumber;
		manager.code = code;
		manager.password = password;
		manager.oneClick = oneClick;
	}

	public static MobileLoginManager getInstance() {
		// Null until init has been called.
		return manager;
	}

	@Override
	public void login(Activity activity, final AdditionLoginListener<MobileAccount> listener) {
		if (!oneClick) {
			listener.onSucceed(new MobileAccount(phoneNumber, code, password, null));
			return;
		}
		// the carrier's page is the one MobileUIConfig configures, with its views' clicks
		Map<Integer, Runnable> viewClicks = new HashMap<>();
		for (Map.Entry<Integer, Map<String, MobileUIConfig.XmlConfigListener>> view : MobileUIConfig.AuthRegisterXmlConfigMap.entrySet()) {
			for (MobileUIConfig.XmlConfigListener click : view.getValue().values()) {
				viewClicks.put(view.getKey(), click::onSuccess);
			}
		}
		OneClickAuth.getLoginToken(activity, MobileUIConfig.AuthRegisterXmlConfig, MobileUIConfig.LogBtnText, viewClicks, new OneClickAuth.TokenListener() {
			@Override
			public void onToken(String token) {
				// Only the token is set, so the account reports MOBILE_ONE_KEY_AUTH and uses the
				// token as its credential.
				listener.onSucceed(new MobileAccount(null, null, null, token));
			}

			@Override
			public void onFailure(int code, String message) {
				// code here is the carrier's failure code, not the field, and it becomes the
				// error's code unchanged.
				listener.onFail(BranelinSDKError.newBuilder(code)
						.setClientMessage("Login Error:" + message)
						.setErrorDomain("SDKErrorDomainSDKClient")
						.build());
			}
		});
	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<MobileAccount> listener) {
		login(activity, listener);
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {

	}
}
