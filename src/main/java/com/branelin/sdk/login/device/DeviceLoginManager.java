/*
 * Logs in as the install's device account with no UI and no network: login reports success at once
 * with the puid of the activity's install, silent login does the same, and logout has nothing to
 * undo. The single instance is created on the first getInstance call.
 */
package com.branelin.sdk.login.device;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class DeviceLoginManager extends BaseAdditionLoginManager<DeviceAccount> {
	private static DeviceLoginManager manager;

	private DeviceLoginManager() {

	}

	public static DeviceLoginManager getInstance() {
		if (manager == null) {
			manager = new DeviceLoginManager();
		}
		return manager;
	}

	@Override
	public void login(Activity activity, AdditionLoginListener<DeviceAccount> listener) {
		listener.onSucceed(new DeviceAccount(Puid.getPuid(activity)));
	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<DeviceAccount> listener) {
		login(activity, listener);
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {

	}
}
