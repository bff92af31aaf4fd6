/*
 * Holds the login state and drives every login. A platform manager signs the player in, and
 * authorize sends that account to the SDK server as a login or as a link to the current account.
 * The server's answer becomes the current account in CommonAccountManager, and after a plain login
 * the registered listeners are told. All server answers are moved to the main thread by send, and
 * the static helpers build the JSON bodies, errors and hashed passwords that the account tasks
 * share.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.device.DeviceLoginManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.hms.HmsLoginManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.login.oppo.OppoLoginManager;
import com.branelin.sdk.login.service.AccountApi;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.visitor.VisitorLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The login state. A login signs in through a platform's login manager, sends the account's
 * authorize type, token and login params to the SDK server, and keeps the answer as the current
 * CommonAccount, saved in CommonAccountManager's history.
 */
public class CommonLoginManager {
	private static final CommonLoginManager instance = new CommonLoginManager();
	/**
	 * A copy-on-write list lets a listener remove itself inside loginFinished: the loop in
	 * setCurrentAccount walks a snapshot.
	 */
	private final List<OnLoginFinishedListener> loginFinishedListeners = new CopyOnWriteArrayList<>();

	private CommonLoginManager() {

	}

	public static CommonLoginManager getInstance() {
		return instance;
	}

	public interface OnLoginFinishedListener {
		void loginFinished();
	}

	public interface LoginListener {
		void onSucceed(CommonAccount account);

		void onFail(BranelinSDKError e);

		void onCancel();
	}

	/**
	 * The listener hears of every later login until it is removed; adding it twice adds it once.
	 */
	public void addLoginFinishListener(OnLoginFinishedListener listener) {
		if (!loginFinishedListeners.contains(listener)) {
			loginFinishedListeners.add(listener);
		}
	}

	public void removeLoginFinishListener(OnLoginFinishedListener listener) {
		loginFinishedListeners.remove(listener);
	}

	public CommonAccount getCurrentAccount() {
		return CommonAccountManager.getInstance(null).getCurrentAccount();
	}

	/**
	 * Makes account the current one and saves it in the history; after a login, the
	 * login-finished listeners hear of it.
	 */
	public void setCurrentAccount(Context context, CommonAccount account, boolean loggedIn) {
		// The account is always saved with true; loggedIn only decides whether the listeners run.
		// The listeners run on the caller's thread, which is the main thread when called from
		// authorize.
		CommonAccountManager.getInstance(context).setCurrentAccount(account, true);
		if (loggedIn) {
			for (OnLoginFinishedListener listener : loginFinishedListeners) {
				listener.loginFinished();
			}
		}
	}

	/**
	 * The type of the account last logged in, from the account history; null when it is empty.
	 */
	public AccountType getLastLoginType(Context context) {
		CommonAccount last = CommonAccountManager.getInstance(context).getLastAccount();
		// A stored type that is null or unknown gives ACCOUNT_TYPE_UNKNOW, not null.
		return last == null ? null : AccountType.parse(BranelinSDKAccessToken.parse(last).getAccount_type());
	}

	/**
	 * The login manager that signs in with the type again without asking the player; null when
	 * there is none (or, for email and mobile, no login has given it the credential yet).
	 */
	public BaseAdditionLoginManager getLoginManager(AccountType type) {
		// A null type throws NullPointerException in the switch, so check getLastLoginType's
		// result first. ACCOUNT, CUSTOM_SVC and UNKNOW fall to the default and give null.
		switch (type) {
			case ACCOUNT_TYPE_DEVICE:
				return DeviceLoginManager.getInstance();
			case ACCOUNT_TYPE_VISITOR:
				return VisitorLoginManager.getInstance();
			case ACCOUNT_TYPE_EMAIL:
				return EmailLoginManager.getInstance();
			case ACCOUNT_TYPE_MOBILE:
				return MobileLoginManager.getInstance();
			case ACCOUNT_TYPE_GOOGLE:
				return GoogleLoginManager.getInstance();
			case ACCOUNT_TYPE_FACEBOOK:
				return FacebookLoginManager.getInstance();
			case ACCOUNT_TYPE_WECHAT:
				return WeChatLoginManager.getInstance();
			case ACCOUNT_TYPE_TWITTER:
				return TwitterLoginManager.getInstance();
			case ACCOUNT_TYPE_HMS:
				return HmsLoginManager.getInstance();
			case ACCOUNT_TYPE_OPPO:
				return OppoLoginManager.getInstance();
			default:
				return null;
		}
	}

	/**
	 * Signs in with the type again, silently, and logs in with that account; it creates none.
	 */
	public void startReloginFlow(Context context, AccountType type, LoginListener listener) {
		BaseAdditionLoginManager manager = getLoginManager(type);
		if (manager == null) {
			// For ACCOUNT_TYPE_UNKNOW, the message reads "Param Error:can't relogin UNKNOW", with
			// code 100002.
			listener.onFail(clientError(100002, "Param Error:" + "can't relogin " + type.getName()));
			return;
		}
		// silently is true and link is false, so the platform's silentLogin runs and the result is
		// a plain login.
		login(new SingleLoginTypeStartInfo(context, false, null), manager, true, false, listener);
	}

	/**
	 * Signs in through manager, then logs in with the account it gives, or links it to the
	 * current account.
	 */
	public void login(final SingleLoginTypeStartInfo info, BaseAdditionLoginManager manager, boolean silently, final boolean link, final LoginListener listener) {
		// A non-Activity context reaches the platform manager as null.
		Activity activity = info.getContext() instanceof Activity ? (Activity) info.getContext() : null;
		BaseAdditionLoginManager.AdditionLoginListener<BaseAdditionAccount> signedIn = new BaseAdditionLoginManager.AdditionLoginListener<BaseAdditionAccount>() {
			@Override
			public void onSucceed(BaseAdditionAccount account) {
				authorize(info, account, link, listener);
			}

			@Override
			public void onFail(BranelinSDKError e) {
				listener.onFail(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		};
		if (silently) {
			manager.silentLogin(activity, signedIn);
		} else {
			manager.login(activity, signedIn);
		}
	}

	/**
	 * Sends the account to the SDK server. A login's answer becomes the current account; a link
	 * needs a current account, and its answer, with the new link, replaces it; a user-verify
	 * login only proves the credential and leaves the current account as it is.
	 */
	public void authorize(final SingleLoginTypeStartInfo info, BaseAdditionAccount account, final boolean link, final LoginListener listener) {
		// A null value drops its key, so a start info without an auth code sends no auth_code at
		// all.
		JSONObject body = json("authorize_type", account.getAuthorizeType(),
				"account_token", account.getAccountToken(),
				"login_params", account.getLoginParams(),
				"create_account", info.isCreateAccount(),
				"active_code", info.getActiveCode(),
				"user_verify", info.isUserVerify(),
				"auth_code", info.getAuthCode(),
				"force_link", info.isForceLink());
		Call<SDKServerResponse> call;
		if (link) {
			CommonAccount current = getCurrentAccount();
			// A link fails with notLoggedIn (code 100004) before any request when no one is logged
			// in.
			if (current == null) {
				listener.onFail(notLoggedIn());
				return;
			}
			// The link body is the login body plus the current account's session token.
			call = api(info.getContext()).link(put(body, "session_token", sessionToken(current)).toString());
		} else {
			call = api(info.getContext()).login(body.toString());
		}
		send(call, new SDKServerClient.Listener() {
			@Override
			public void onSuccess(SDKServerResponse response) {
				CommonAccount answer = account(response);
				// A user-verify answer leaves the current account alone. A link replaces it but
				// passes loggedIn false, so only a plain login tells the listeners.
				if (!info.isUserVerify()) {
					setCurrentAccount(info.getContext(), answer, !link);
				}
				listener.onSucceed(answer);
			}

			@Override
			public void onError(BranelinSDKError error) {
				listener.onFail(error);
			}
		});
	}

	public AccountApi api(Context context) {
		// A null context falls back to the application context.
		return SDKServerClient.create(context != null ? context : ApplicationContextHolder.get(), AccountApi.class);
	}

	/**
	 * Sends call to the SDK server; listener hears the outcome on the main thread.
	 */
	public void send(Call<SDKServerResponse> call, final SDKServerClient.Listener listener) {
		// enqueue's callbacks may arrive on a network thread; both outcomes are posted to the main
		// thread so callers can touch the UI.
		SDKServerClient.enqueue(call, new SDKServerClient.Listener() {
			@Override
			public void onSuccess(final SDKServerResponse response) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(response);
					}
				});
			}

			@Override
			public void onError(final BranelinSDKError error) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onError(error);
					}
				});
			}
		});
	}

	/**
	 * The account in an answer of the SDK server.
	 */
	public static CommonAccount account(SDKServerResponse response) {
		try {
			// The answer's data is turned back into text because parseStoreInfo reads the stored
			// form.
			return CommonAccount.parseStoreInfo(response.getData().toString());
		} catch (JSONException e) {
			// a JSONObject's own text always parses
			throw new IllegalStateException(e);
		}
	}

	public static String sessionToken(CommonAccount account) {
		return BranelinSDKAccessToken.parse(account).getSessionToken();
	}

	public static String hashPassword(String password) {
		// The password is salted with ConstData.PASSWORD_APPEND before MD5, so both password
		// resets send the same form.
		return MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND);
	}

	/**
	 * A JSON object of the given keys and values; a null value leaves its key out.
	 */
	public static JSONObject json(Object... keysAndValues) {
		return put(new JSONObject(), keysAndValues);
	}

	private static JSONObject put(JSONObject json, Object... keysAndValues) {
		try {
			// Pairs must have String keys and an even count; an odd count throws
			// ArrayIndexOutOfBoundsException, which the catch below does not take.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// A failed put is logged, the pairs after it are skipped, and the partly filled object
			// is still returned.
			LogUtil.e("CommonLoginManager json error:" + e);
		}
		return json;
	}

	public static BranelinSDKError clientError(int code, String message) {
		// Every client-side error gets the SDKErrorDomainSDKClient domain, which sets it apart
		// from the errors the server returns.
		return BranelinSDKError.newBuilder(code).setClientMessage(message).setErrorDomain("SDKErrorDomainSDKClient").build();
	}

	public static BranelinSDKError notLoggedIn() {
		return clientError(100004, "notLogin");
	}
}
