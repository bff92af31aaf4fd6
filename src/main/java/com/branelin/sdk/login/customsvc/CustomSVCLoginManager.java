/*
 * Login manager whose login always succeeds at once with a CustomSVCAccount built from the
 * device's Puid. logout and silentLogin do nothing and never call their listener.
 */
package com.branelin.sdk.login.customsvc;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class CustomSVCLoginManager extends BaseAdditionLoginManager<CustomSVCAccount> {
	private static CustomSVCLoginManager manager;

	private CustomSVCLoginManager() {

	}

	/**
	 * Lazy singleton with no locking.
	 */
	public static CustomSVCLoginManager getInstance() {
		if (manager == null) {
			manager = new CustomSVCLoginManager();
		}
		return manager;
	}

	@Override
	public void login(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {
		String puid = Puid.getPuid(activity);
		CustomSVCAccount account = new CustomSVCAccount(puid);
		// There is no null check, so a null listener throws here.
		listener.onSucceed(account);
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {

	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {

	}
}
