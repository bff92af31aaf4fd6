/*
 * Logs in as the install's visitor with no UI and no network: login reports success at once with a
 * VisitorAccount built on Puid.getPuid's value, silent login does the same, and logout does
 * nothing. The instance is made on the first getInstance call.
 */
package com.branelin.sdk.login.visitor;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class VisitorLoginManager extends BaseAdditionLoginManager<VisitorAccount> {
	private static VisitorLoginManager manager;

	private VisitorLoginManager() {

	}

	public static VisitorLoginManager getInstance() {
		if (manager == null) {
			manager = new VisitorLoginManager();
		}
		return manager;
	}

	@Override
	public void login(Activity activity, AdditionLoginListener<VisitorAccount> listener) {
		listener.onSucceed(new VisitorAccount(Puid.getPuid(activity)));
	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<VisitorAccount> listener) {
		login(activity, listener);
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {

	}
}
