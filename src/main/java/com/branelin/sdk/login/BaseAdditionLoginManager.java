/*
 * Lets each platform implement interactive and silent sign-in plus logout, reporting through
 * listeners that CommonLoginManager adapts into its own login flow.
 */
package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * Signs a player in with one platform and hands over the account to log in with.
 */
public abstract class BaseAdditionLoginManager<T extends BaseAdditionAccount> {

	/**
	 * CommonLoginManager.login may pass a null activity when its context is not an Activity.
	 */
	public abstract void login(Activity activity, AdditionLoginListener<T> listener);

	/**
	 * Signs in without asking the player, for the re-login and auto-login flows.
	 */
	public abstract void silentLogin(Activity activity, AdditionLoginListener<T> listener);

	public abstract void logout(Activity activity, AdditionLogoutListener listener);

	/**
	 * CommonLoginManager.login sends onSucceed's account on to authorize, and passes failures and
	 * cancels straight to its own listener.
	 */
	public interface AdditionLoginListener<T> {
		void onSucceed(T account);

		void onFail(BranelinSDKError error);

		void onCancel();
	}

	public interface AdditionLogoutListener {
		void onSucceed();

		void onFail(BranelinSDKError error);
	}
}
