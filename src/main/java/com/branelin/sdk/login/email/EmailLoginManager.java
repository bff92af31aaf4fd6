/*
 * Holds a single set of email credentials supplied through init. Both login and silentLogin log an
 * SDK event and then pass the listener a new EmailAccount built from those credentials.
 * getInstance returns null until init has been called, and later calls to init overwrite the
 * credentials in place instead of replacing the manager. logout only logs an event and reports
 * success.
 */
package com.branelin.sdk.login.email;

import android.app.Activity;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

public class EmailLoginManager extends BaseAdditionLoginManager<EmailAccount> {
	private static EmailLoginManager manager;
	private String email;
	private String password;
	private String code;

	private EmailLoginManager(String email, String password, String code) {
		this.email = email;
		this.password = password;
		this.code = code;
	}

	/**
	 * Calling init again updates the existing instance, so code that already holds it sees the new
	 * credentials on its next login.
	 */
	public static void init(String email, String password, String code) {
		if (manager == null) {
			manager = new EmailLoginManager(email, password, code);
		} else {
			manager.email = email;
			manager.password = password;
			manager.code = code;
		}
	}

	public static EmailLoginManager getInstance() {
		return manager;
	}

	@Override
	public void login(Activity activity, AdditionLoginListener<EmailAccount> listener) {
		// The two login events differ only in the isSilently flag, which is false here and true in
		// silentLogin.
		BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap<String, Object>() {
			{
				put("isSilently", false);
			}
		}, new BranelinSDKModuleInfo("sdk", "login"));
		// A null listener is allowed; the event is still logged and no account is built.
		if (listener != null) {
			// A fresh EmailAccount is built from the current fields on each call, so its authorize
			// type follows whether the latest code is blank.
			listener.onSucceed(new EmailAccount(email, password, code));
		}
	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<EmailAccount> listener) {
		BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap<String, Object>() {
			{
				put("isSilently", true);
			}
		}, new BranelinSDKModuleInfo("sdk", "login"));
		if (listener != null) {
			listener.onSucceed(new EmailAccount(email, password, code));
		}
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {
		BranelinSDKEvents.logSDKInfo("SDK_EmailLogout", new BranelinSDKModuleInfo("sdk", "login"));
		if (listener != null) {
			listener.onSucceed();
		}
	}
}
