/*
 * Signs a player in and out of Google Play Games through the Google Sign-In API and reports each
 * outcome to a caller's listener. Public login, silentLogin and logout calls each run a task
 * (GoogleLoginTask or GoogleLogoutTask), and the task's result is mapped onto the listener. A
 * login task reads the client id into a static field and then starts a fallback chain: cached
 * account, then silent sign-in, then up to two sign-in screens with wider options. The chain
 * shares state on the singleton: the index field picks the options, and loginListener receives the
 * final success, failure or cancel. Sign-in screens return through onActivityResult under request
 * code 111111.
 */
package com.branelin.sdk.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A singleton that is reached only through getInstance, because the constructor is private.
 */
public class GoogleLoginManager extends BaseAdditionLoginManager<GoogleAccount> {
    private GoogleLoginManager() {}

    public static GoogleLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holds the listener for the sign-in chain that is currently running. Each signInWithUI call
     * replaces it, so loginSucc and loginError always report to the listener set by the most
     * recent call.
     */
    BaseAdditionLoginManager.AdditionLoginListener<GoogleAccount> loginListener = null;

    /**
     * Interactive login; it differs from silentLogin only in the silently flag passed to the task.
     */
    @Override
    public void login(Activity activity, AdditionLoginListener<GoogleAccount> listener) {
        startLoginTask(activity, false, listener);
    }

    /**
     * The flag is carried in the start info, and GoogleLoginTask records it as isSilently in the
     * login event. The same signInWithUI chain runs in both cases.
     */
    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<GoogleAccount> listener) {
        startLoginTask(activity, true, listener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // Runs GoogleLogoutTask and converts its TaskResult into the listener's two callbacks. A
        // null listener makes the logout run with no report.
        BaseTask.runTask(GoogleLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> result) {
                if (listener == null) {
                    return;
                }

                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                }
                else {
                    listener.onSucceed();
                }
            }
        });
    }

    private void startLoginTask(Activity activity, boolean silently, AdditionLoginListener<GoogleAccount> listener) {
        // Maps the task result onto the three listener outcomes. An error goes to onFail, a finish
        // message with cancel set goes to onCancel, and any other finish wraps the signed-in
        // account in a GoogleAccount.
        BaseTask.runTask(GoogleLoginTask.class, new GoogleLoginStartInfo(activity, silently), new BaseTask.FinishListner<GoogleLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<GoogleLoginFinishMessage> result) {
                if (listener == null) {
                    return;
                }

                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                }
                else if(result.getFinishResult().isCancel()){
                    listener.onCancel();
                }
                else {
                    listener.onSucceed(new GoogleAccount(result.getFinishResult().getSignedInAccount()));
                }
            }
        });
    }

    /**
     * Does the sign-out itself. GoogleLogoutTask calls it and passes a listener that completes the
     * task.
     */
    private void innerLogout(Activity activity, AdditionLogoutListener logoutListener) {
        // With no Activity, the method reports error 100002 and never calls the sign-out API.
        if (activity == null) {
            if (logoutListener != null) {
                logoutListener.onFail(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:" + "activity null")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }

        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout", new BranelinSDKModuleInfo("sdk", "googlelogin"));
        // Signs out through a client built with DEFAULT_GAMES_SIGN_IN. The completion listener is
        // registered against the activity, so it is scoped to that activity's lifecycle.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                .addOnCompleteListener(activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                boolean isSuccessful = task.isSuccessful();
                                if (logoutListener != null) {
                                    if (isSuccessful) {
                                        logoutListener.onSucceed();
                                    } else {
                                        // Any unsuccessful sign-out task is reported as error
                                        // 104000, and the task's own exception is dropped.
                                        logoutListener.onFail(BranelinSDKError.newBuilder(104000)
                                                .setClientMessage("Login Error:" + "GooglePlayGamesLogoutFail")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    }
                                }
                            }
                        }
                );


    }


    /**
     * Validates its input, loads the client id, and bridges the listener-based sign-in chain into
     * the task's CallbackHelper.
     */
    public static class GoogleLoginTask extends GoogleAccountBaseTask<GoogleLoginStartInfo, GoogleLoginFinishMessage> {

        @Override
        protected void onStart(final GoogleLoginStartInfo startInfo,
                final BaseTask<GoogleLoginStartInfo, GoogleLoginFinishMessage>.CallbackHelper callbackHelper) {

            // The sign-in chain needs an Activity for GoogleSignIn clients and for launching the
            // sign-in screen. When the context is missing or is not an Activity, the error message
            // includes its class name, or "null".
            if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {

                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:" + "contextNotActivity:"
                                + (startInfo.getContext() == null ? "null" : startInfo.getContext().getClass().getName()))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build()
                );
                return;
            }


            // Stores the client id in the static field that googleSignInOptions reads. That makes
            // this step a precondition for any options built later, including those built by a
            // direct call to signInSilently.
            google_play_games_client_id = SDKConfigManager.getStringConfig("google_play_games_client_id", startInfo.getContext(), "");
            if (StringUtil.isBlank(google_play_games_client_id)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:" + "google_play_games_client_id is null")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build()
                );
                return;
            }

            // The anonymous HashMap subclass fills in the event parameters inside its instance
            // initializer.
            BranelinSDKEvents.logSDKInfo("SDK_GoogleLogin", new HashMap<String, Object>() {{
                put("isSilently", startInfo.isSilently());
            }}, new BranelinSDKModuleInfo("sdk", "googlelogin"));

            GoogleLoginManager.getInstance().signInWithUI((Activity)startInfo.getContext(), new AdditionLoginListener<GoogleAccount>() {
                @Override
                public void onSucceed(GoogleAccount account) {
                    // A null account still finishes the task without an error, so startLoginTask
                    // would then wrap a null GoogleSignInAccount.
                    callbackHelper.onFinish(new GoogleLoginFinishMessage().setSignedInAccount(account == null ? null : account.getRealAccount()));
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    callbackHelper.onError(e);
                }

                @Override
                public void onCancel() {
                    // A cancel is delivered as a normal finish with the cancel flag set, not as an
                    // error.
                    callbackHelper.onFinish(new GoogleLoginFinishMessage().setCancel(true));
                }
            });
        }

        @Override
        public String getTaskName() {
            return "GoogleLoginTask";
        }

    }

    /**
     * Casts the start info's context to Activity, so callers must supply an Activity.
     */
    public static class GoogleLogoutTask extends GoogleAccountBaseTask<BaseTaskStartInfo, Object> {

        @Override
        protected void onStart(BaseTaskStartInfo info,
                final BaseTask<BaseTaskStartInfo, Object>.CallbackHelper callbackHelper) {
            GoogleLoginManager.getInstance().innerLogout((Activity) info.getContext(), new BaseAdditionLoginManager.AdditionLogoutListener() {
                @Override
                public void onSucceed() {
                    // A successful logout finishes the task with a null message, which is why its
                    // result type is Object.
                    callbackHelper.onFinish(null);
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    callbackHelper.onError(e);

                }
            });
        }

        @Override
        public String getTaskName() {
            return "GoogleLogoutTask";
        }
    }

    /**
     * Both concrete tasks return GoogleAccountBaseTask.class as their single tag rather than their
     * own class, so login and logout share one SingleTask key.
     */
    public abstract static class GoogleAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return GoogleAccountBaseTask.class;
        }
    }

    /**
     * The one-argument constructor defaults to an interactive, non-silent login.
     */
    static class GoogleLoginStartInfo extends BaseTaskStartInfo {
        boolean silently = false;

        public GoogleLoginStartInfo(Context context) {
            this(context, false);
        }

        public GoogleLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Carries either a signed-in account or the cancel flag. On success, cancel stays false.
     */
    private static class GoogleLoginFinishMessage {
        GoogleSignInAccount signedInAccount;
        boolean cancel = false;

        public GoogleSignInAccount getSignedInAccount() {
            return signedInAccount;
        }

        public GoogleLoginFinishMessage setSignedInAccount(GoogleSignInAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public GoogleLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }
    }

    /**
     * Wraps the caller's listener in one that ignores null, stores it as loginListener, and then
     * starts the fallback chain at signInSilently.
     */
    private void signInWithUI(Activity activity, AdditionLoginListener<GoogleAccount> listener) {
        loginListener = new AdditionLoginListener<GoogleAccount>() {
            @Override
            public void onSucceed(GoogleAccount account) {
                if (listener != null) {
                    listener.onSucceed(account);
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        signInSilently(activity);
    }

    /**
     * Returns the last signed-in account if it has the scopes of the given options and is not expired.
     */
    private GoogleSignInAccount hasLogin(Activity activity, GoogleSignInOptions googleSignInOptions) {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        boolean hasScopes = GoogleSignIn.hasPermissions(googleSignInAccount, googleSignInOptions.getScopeArray());
        // The && short-circuits, so isExpired is called only when the account's scopes cover the
        // options.
        if (hasScopes && !googleSignInAccount.isExpired()) {
            return googleSignInAccount;
        }
        return null;
    }

    /**
     * Drives the sign-in fallback chain and is reset to 0 by signInSilently. 0 checks the cached
     * account, 1 tries silent sign-in with the games options, 2 shows the sign-in UI with the
     * default options plus the games-lite scope, and 3 shows it with the default options alone.
     * googleSignInOptions, logOptionsFailed and loginSucc all read it, so it must be advanced before
     * the options are built.
     */
    private int index = 0;
    /**
     * Builds the options for the current index. Indexes 0 and 1 share the games options, and any
     * index above 2 gets plain DEFAULT_SIGN_IN. For example, index 2 yields DEFAULT_SIGN_IN plus
     * SCOPE_GAMES_LITE, with profile and ID token requested.
     */
    private GoogleSignInOptions googleSignInOptions() {
        GoogleSignInOptions signInOptions = null;
        switch (index) {
            case 0:
            case 1:
                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestProfile()
                        .requestIdToken(google_play_games_client_id)
                        .build();
                break;
            case 2:
                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestProfile()
                        .requestIdToken(google_play_games_client_id)
                        .build();
                break;
            case 3:
            default:
                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestProfile()
                        .requestIdToken(google_play_games_client_id)
                        .build();
                break;
        }
        return signInOptions;
    }

    /**
     * Written by GoogleLoginTask.onStart and read by every options build. It is static, so the
     * last value loaded applies to all later sign-ins.
     */
    private static String google_play_games_client_id;


    /**
     * Logs the options type for the current index, using the same case grouping as
     * googleSignInOptions. It must therefore be called before index is advanced.
     */
    private void logOptionsFailed() {
        Map<String, Object> map = new HashMap<>();
        String type = "";
        switch (index) {
            case 0:
            case 1:
                type = "DEFAULT_GAMES_SIGN_IN";
                break;
            case 2:
                type = "DEFAULT_SIGN_IN_SCOPE_GAMES_LITE";
                break;
            case 3:
            default:
                type = "DEFAULT_SIGN_IN";
                break;
        }
        map.put("type", type);
        BranelinSDKEvents.logCustomEvent("GoogleSignInOptions_Failed", map);
    }

    private void loginError(int code, String message) {
        if (loginListener != null) {
            // Status codes 12501 and 16 are reported as a cancel. Every other code becomes a
            // BranelinSDKError that carries the status code and message.
            if (code == 12501 || code == 16) {
                loginListener.onCancel();
            } else {
                loginListener.onFail(BranelinSDKError.newBuilder(code)
                        .setClientMessage("Login Error:" + message)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
    }

    /**
     * Notifies the listener first, then attaches the Games popup view to the activity's decor
     * view, and then logs which options succeeded.
     */
    private void loginSucc(GoogleSignInAccount account, Activity activity) {
        LogUtil.i("login successful " +
                "account id:" + account.getId() + " " +
                "nickName:" + account.getDisplayName());

        if (loginListener != null) {
            loginListener.onSucceed(new GoogleAccount(account));
        }

        Games.getGamesClient(activity, account).setViewForPopups(activity.getWindow().getDecorView());

        Map<String, Object> map = new HashMap<>();
        boolean alreadyLogin = false;

        String type = "";
        // Only index 0, which comes from a cached account in hasLogin, sets alreadyLogin. A
        // success on the first sign-in screen (index 2) logs alreadyLogin false with type
        // DEFAULT_SIGN_IN_SCOPE_GAMES_LITE.
        switch (index) {
            case 0:
                alreadyLogin = true;
                // falls through: index 0 uses the same options as index 1
            case 1:
                type = "DEFAULT_GAMES_SIGN_IN";
                break;
            case 2:
                type = "DEFAULT_SIGN_IN_SCOPE_GAMES_LITE";
                break;
            case 3:
            default:
                type = "DEFAULT_SIGN_IN";
                break;
        }
        map.put("alreadyLogin", alreadyLogin);
        map.put("type", type);
        BranelinSDKEvents.logCustomEvent("GoogleSignInOptions_Succ", map);
    }


    /**
     * Entry point of the fallback chain. Resetting index to 0 lets every new attempt start from
     * the cached-account check, whatever an earlier chain left behind.
     */
    public void signInSilently(Activity activity) {
        index = 0;
        GoogleSignInOptions googleSignInOptions = googleSignInOptions();
        GoogleSignInAccount account = hasLogin(activity, googleSignInOptions);
        if (account != null) {
            loginSucc(account, activity);
            LogUtil.i("before already login");

        } else {
            // Moves to index 1 before building the options, so the silent attempt uses the games
            // options. Index 1 builds the same options as index 0.
            index++;
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, googleSignInOptions());
            signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull @NotNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // Sign in succeeded, proceed with account
                        GoogleSignInAccount account = task.getResult();
                        loginSucc(account, activity);
                    } else {
                        // Sign in failed; fall back to the sign-in UI when sign-in is required
                        LogUtil.i("silentSignIn exception:" + task.getException());

                        // Only a status of SIGN_IN_REQUIRED moves on to the sign-in screen. Any
                        // other status code ends the chain through loginError.
                        ApiException apiException = (ApiException) task.getException();
                        if (apiException != null) {
                            int statusCode = apiException.getStatus().getStatusCode();
                            String statusMessage = apiException.getStatus().getStatusMessage();
                            LogUtil.i("silentSignIn apiException code:" + statusCode + " message:" + statusMessage);
                            switch (statusCode) {
                                // logOptionsFailed logs the current options as failed before the next
                                // set is tried.
                                case CommonStatusCodes.SIGN_IN_REQUIRED:
                                    logOptionsFailed();
                                    startSignInIntent(activity);
                                    break;
                                default:
                                    loginError(statusCode, statusMessage);
                                    break;
                            }
                        }
                    }
                }

            });
        }
    }

    private void startSignInIntent(Activity activity) {
        // Advances index before building the options, so the first screen after the silent attempt
        // uses index 2 and a retry uses index 3.
        index++;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, googleSignInOptions());
        Intent intent = signInClient.getSignInIntent();

        // The callback passes 111111 as the request code so that onActivityResult accepts the
        // result. The actual result code and data come from the launched screen.
        ActivityLauncher.init(activity).startActivityForResult(intent, new ActivityLauncher.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                GoogleLoginManager.getInstance().onActivityResult(activity, 111111, resultCode, data);
            }
        });
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored and do not affect the chain or the
        // listener.
        if (requestCode != 111111) {
            return;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            loginSucc(account, activity);
        } else {
            String errorMsg = result.getStatus().getStatusMessage();
            int errorCode = result.getStatus().getStatusCode();
            LogUtil.i("onActivityResult errorCode:" + errorCode + " errorMsg:" + errorMsg);
            switch (errorCode) {
                case CommonStatusCodes.SIGN_IN_REQUIRED:
                    logOptionsFailed();
                    // Retry with the next sign-in options while index is at most 2; after the
                    // last set the failure is reported
                    if (index <= 2) {
                        startSignInIntent(activity);
                    } else {
                        loginError(errorCode, errorMsg);
                    }
                    break;
                default:
                    loginError(errorCode, errorMsg);
                    break;
            }
        }
    }


    /**
     * Holder idiom: the JVM creates the instance when this class is first initialized, on the
     * first getInstance call, and class initialization makes that creation happen only once.
     */
    private static class Instance {
        static GoogleLoginManager instance = new GoogleLoginManager();
    }

}
