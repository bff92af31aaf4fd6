/*
 * Drives a platform sign-in for any PlatformAccount subclass: the subclass names the platform key
 * and builds its account, and this class turns the sign-in callback into listener calls. Only
 * success or cancel are reported from here; silent login repeats the full login, and logout does
 * nothing.
 */
package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.stub.signin.PlatformSignIn;

/**
 * Signs in on a platform through its sign-in service; the player backing out is a cancel.
 */
public abstract class PlatformLoginManager<T extends PlatformAccount> extends BaseAdditionLoginManager<T> {

	protected abstract String getPlatform();

	protected abstract T newAccount(String userId, String token, String nickName);

	@Override
	public void login(Activity activity, final AdditionLoginListener<T> listener) {
		PlatformSignIn.signIn(getPlatform(), new PlatformSignIn.Callback() {
			@Override
			public void onSignedIn(String id, String token, String nickname) {
				listener.onSucceed(newAccount(id, token, nickname));
			}

			@Override
			public void onCancelled() {
				listener.onCancel();
			}
		});
	}

	@Override
	public void silentLogin(Activity activity, AdditionLoginListener<T> listener) {
		login(activity, listener);
	}

	@Override
	public void logout(Activity activity, AdditionLogoutListener listener) {

	}
}
