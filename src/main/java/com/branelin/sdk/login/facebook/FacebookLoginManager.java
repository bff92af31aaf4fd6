/*
 * Runs Facebook login and logout as tasks through one shared manager and reports each outcome to
 * the SDK's addition-login listeners. Both login and silentLogin start a FacebookLoginTask. The
 * silent path answers from the cached token and profile. The interactive path first logs out any
 * live token, then registers a fresh CallbackManager and opens the Facebook login dialog. The
 * CallbackManager is kept on the manager so that onActivityResult can hand the dialog's result to
 * it, and startLoginTask turns the task's finish message into a cancel, an error or a
 * FacebookAccount.
 */
package com.branelin.sdk.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.Arrays;

public class FacebookLoginManager extends BaseAdditionLoginManager<FacebookAccount>
{
    /**
     * Replaced by each interactive login and null until the first one; while null,
     * onActivityResult forwards nothing.
     */
    private CallbackManager callbackManager = null;

    /**
     * Returns the single instance from the nested holder class, which the JVM creates once,
     * thread-safely, when getInstance first loads that class.
     */
    public static FacebookLoginManager getInstance()
    {
        return Instance.instance;
    }

    @Override
    public void login(Activity context, AdditionLoginListener<FacebookAccount> listener)
    {
        startLoginTask(context, false, listener);
    }

    @Override
    public void silentLogin(Activity context, AdditionLoginListener<FacebookAccount> listener) {
        startLoginTask(context, true, listener);
    }

    @Override
    public void logout(Activity context, AdditionLogoutListener logoutListener) {
        // Logout runs as a task, so it goes through the same SingleTask handling as login. With a
        // null listener the logout still runs, but its outcome is dropped.
        BaseTask.runTask(FaceBookLogoutTask.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> result)
            {
                if (logoutListener == null) return;
                if (result.isError()) {
                    logoutListener.onFail(result.getErrorResult());
                } else {
                    logoutListener.onSucceed();
                }
            }
        });
    }

    /**
     * Logs out of Facebook and clears the cached token only when a current token exists and has
     * not expired; an expired or absent token is left alone. Either way the listener is told of
     * success, so callers never see onFail from here.
     */
    private void innerLogout(AdditionLogoutListener listener){
        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        boolean finalLogOut = currentToken != null && !currentToken.isExpired();
        if (finalLogOut) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
        listener.onSucceed();
    }

    public void setCallbackManager(CallbackManager callbackManager){
        this.callbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager(){
        return callbackManager;
    }


    private void startLoginTask(Activity context, boolean silently, final AdditionLoginListener<FacebookAccount> listener){
        // The checks run in order. A task error goes to onFail, and then a cancelled message goes
        // to onCancel. Only a finished message that is not cancelled builds the account from its
        // token, avatar and nickname.
        BaseTask.runTask(FacebookLoginManager.FacebookLoginTask.class, new FacebookLoginStartInfo(context, silently), new BaseTask.FinishListner<FacebookLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<FacebookLoginFinishMessage> result)
            {
                if (listener == null) return;
                if (result.isError()) {
                    listener.onFail(result.getErrorResult());
                } else if (result.getFinishResult().isCancel()) {
                    listener.onCancel();
                } else {
                    FacebookLoginFinishMessage message = result.getFinishResult();
                    listener.onSucceed(new FacebookAccount(message.getAccessToken(), message.getAvatar(), message.getNickName()));
                }
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult so the Facebook SDK can deliver the
     * dialog's result to the registered callback. It returns true whether or not a callback
     * manager was set.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
        return true;
    }

    /////////////////////////////////  FacebookLoginTask  //////////////////////////
    public abstract static class FacebookAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        /**
         * The login and logout tasks both report this base class as their tag, so SingleTask sees
         * them under one shared tag rather than one tag per task type.
         */
        @Override
        protected Class<? extends SingleTask> getSingleTag()
        {
            return FacebookAccountBaseTask.class;
        }
    }

    public static class FaceBookLogoutTask extends FacebookAccountBaseTask<BaseTaskStartInfo,Object>{
        @Override
        protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper){
            // innerLogout only calls onSucceed, so this task finishes with a null result and
            // onError is not reached from it.
            getInstance().innerLogout(new AdditionLogoutListener() {
                @Override
                public void onSucceed()
                {
                    callbackHelper.onFinish(null);
                }

                @Override
                public void onFail(BranelinSDKError error)
                {
                    callbackHelper.onError(error);
                }
            });
        }

        public String getTaskName(){
            return "GoogleLogoutTask";
        }
    }

    public static class FacebookLoginTask extends FacebookAccountBaseTask<FacebookLoginStartInfo, FacebookLoginFinishMessage>
    {
        @Override
        protected void onStart(final FacebookLoginStartInfo startInfo, final CallbackHelper callbackHelper)
        {
            // Both context checks fail with the same error code and domain and differ only in the
            // client message; for a non-activity context, that message names the context's class.
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // The context must be an Activity because the interactive login passes it to
            // logInWithReadPermissions.
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            //记录Facebook登陆日志
            BranelinSDKEvents.logSDKInfo("SDK_FacebookLogin", new BranelinSDKModuleInfo("sdk", "facebooklogin"));

            // A silent login opens no screen: it ends with the user whose token is still live,
            // else as cancelled, and the live token is not logged out.
            if (startInfo.isSilently()) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                Profile profile = Profile.getCurrentProfile();
                // For example, a live token with a profile that has no picture gives an empty
                // avatar and the profile's name, while no profile at all gives empty strings for
                // both.
                callbackHelper.onFinish(token == null || token.isExpired() ? new FacebookLoginFinishMessage().setCancel(true)
                        : new FacebookLoginFinishMessage(token, profile == null || profile.getPictureUri() == null ? "" : profile.getPictureUri().toString(), profile == null ? "" : profile.getName()));
                return;
            }

            //退出当前用户
            getInstance().innerLogout(new AdditionLogoutListener() {
                // innerLogout only ever calls onSucceed, so the dialog step always runs after any
                // earlier live token has been logged out.
                @Override
                public void onSucceed() {
                    // Only an interactive login gets here: it registers a callback and opens
                    // the Facebook dialog.
                    if(!startInfo.isSilently()){
                        //Facebook登陆相关操作
                        CallbackManager callbackManager = CallbackManager.Factory.create();
                        // Each login gets a new CallbackManager stored on the shared manager, so
                        // the host's onActivityResult reaches the callback registered here. That
                        // callback then receives the outcome of the public_profile, email and
                        // user_friends permission request made below.
                        getInstance().setCallbackManager(callbackManager);
                        LoginManager.getInstance().registerCallback(callbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {
                                        // The token is captured now, but the task finishes only
                                        // once the profile tracker reports a change, so the
                                        // nickname and avatar come from the newest profile.
                                        final AccessToken accessToken = loginResult.getAccessToken();
                                        LogUtil.i("Facebook Login onSuccess");
                                        // Constructing a ProfileTracker starts tracking at once,
                                        // so no separate startTracking call is made.
                                        new ProfileTracker() {
                                            @Override
                                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                                String nickName = "";
                                                String avatar = "";
                                                // The new profile takes priority, and if it is null
                                                // the old one is used. With neither, both fields
                                                // stay empty strings, and a missing picture URI also
                                                // gives an empty avatar.
                                                if (currentProfile != null) {
                                                    nickName = currentProfile.getName();
                                                    avatar = currentProfile.getPictureUri()==null?"":currentProfile.getPictureUri().toString();
                                                } else if (oldProfile != null) {
                                                    nickName = oldProfile.getName();
                                                    avatar = oldProfile.getPictureUri()==null?"":oldProfile.getPictureUri().toString();
                                                }
                                                callbackHelper.onFinish(new FacebookLoginFinishMessage(accessToken, avatar, nickName));
                                            }
                                        };
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogUtil.i("Facebook Login cancel");
                                        // A user cancel is not an error: the task finishes with a
                                        // cancel message, which startLoginTask turns into the
                                        // listener's onCancel.
                                        callbackHelper.onFinish(new FacebookLoginFinishMessage().setCancel(true));
                                    }

                                    @Override
                                    public void onError(FacebookException exception) {
                                        LogUtil.e("Facebook Login onError:" +exception.toString());
                                        // Facebook failures map to their own error code and carry
                                        // the exception's message as the client message.
                                        BranelinSDKError error = BranelinSDKError.newBuilder(102000)
                                                .setClientMessage(exception.getMessage())
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build();
                                        callbackHelper.onError(error);
                                    }
                                });
                        //执行登入操作
                        LoginManager.getInstance().logInWithReadPermissions(
                                (Activity) startInfo.getContext(),
                                Arrays.asList("public_profile", "email", "user_friends"));
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {

                }
            });
        }

        @Override
        public String getTaskName()
        {
            return "FacebookLoginTask";
        }
    }

    /**
     * Carries a login outcome from the task to startLoginTask: either a cancel flag set through
     * setCancel, or the token, avatar and nickname from the three-argument constructor.
     */
    private static class FacebookLoginFinishMessage
    {
        private AccessToken accessToken;
        private String avatar;
        private String nickName;
        /**
         * Defaults to false, so any message built without setCancel(true) counts as a success.
         */
        boolean cancel = false;

        public FacebookLoginFinishMessage(){}
        public FacebookLoginFinishMessage(AccessToken accessToken, String avatar, String nickName)
        {
            this.accessToken = accessToken;
            this.avatar = avatar;
            this.nickName = nickName;
        }

        /**
         * Returns this so the setters can be chained while a message is built.
         */
        public FacebookLoginFinishMessage setAccessToken(AccessToken accessToken)
        {
            this.accessToken = accessToken;
            return this;
        }

        public AccessToken getAccessToken()
        {
            return accessToken;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public boolean isCancel()
        {
            return cancel;
        }

        public FacebookLoginFinishMessage setCancel(boolean cancel)
        {
            this.cancel = cancel;
            return this;
        }
    }


    /**
     * Adds the silent flag to the base start info; the one-argument constructor defaults to an
     * interactive login.
     */
    static class FacebookLoginStartInfo extends BaseTaskStartInfo
    {
        boolean silently = false;
        public FacebookLoginStartInfo(Context context, boolean silently)
        {
            super(context);
            this.silently = silently;
        }

        public FacebookLoginStartInfo(Context context)
        {
            this(context, false);
        }

        public boolean isSilently()
        {
            return silently;
        }
    }

    private static class Instance
    {
        static FacebookLoginManager instance = new FacebookLoginManager();
    }
}
