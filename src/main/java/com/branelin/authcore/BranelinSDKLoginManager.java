/*
 * Exposes account login, linking, password, logout and unlink operations through one process-wide
 * instance. Each operation turns caller input into a start-info object, runs the matching Cmd task
 * through BaseTask.runTask, and relays the resulting TaskResult to a BranelinSDKCallback. Most
 * listeners also record an analytics event through BranelinSDKEvents.logCustomEvent, taking either
 * the client or the domain error fields depending on the error's domain string. Login listeners go
 * through logEventLogin and link listeners through logEventLink; the other operations inline their
 * own event logging. deleteAccount and reLoginFlow read the current access token, while
 * fetchCurrentLinkedAccount and lastLoginType read account state synchronously without running a
 * task.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.commond.task.CmdChangePassword;
import com.branelin.sdk.commond.task.CmdClearLoginInfo;
import com.branelin.sdk.commond.task.CmdFetchEmailAuthCode;
import com.branelin.sdk.commond.task.CmdGetMobileAuthCode;
import com.branelin.sdk.commond.task.CmdLinkAccount;
import com.branelin.sdk.commond.task.CmdLinkAccountInfo;
import com.branelin.sdk.commond.task.CmdLinkEmail;
import com.branelin.sdk.commond.task.CmdLinkFacebook;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLinkMobile;
import com.branelin.sdk.commond.task.CmdLinkTwitter;
import com.branelin.sdk.commond.task.CmdLinkWeChat;
import com.branelin.sdk.commond.task.CmdLogUnlink;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginAccount;
import com.branelin.sdk.commond.task.CmdLoginCustomSVC;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginEmail;
import com.branelin.sdk.commond.task.CmdLoginFacebook;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginHms;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginTwitter;
import com.branelin.sdk.commond.task.CmdLoginVisitor;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.commond.task.CmdLogout;
import com.branelin.sdk.commond.task.CmdResetPasswordWithEmail;
import com.branelin.sdk.commond.task.CmdResetPasswordWithMobile;
import com.branelin.sdk.commond.task.CmdValidateToken;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no instance fields, so every call works only on its arguments and on the tasks, account
 * managers and access token it calls into.
 */
public class BranelinSDKLoginManager implements IPublic {
  /**
   * Holder class for the singleton: the JVM runs its static initializer once, on the first access
   * from getInstance, so the instance is created lazily and class initialization makes that
   * creation thread-safe without explicit locking.
   */
  private static class Instance{
    static BranelinSDKLoginManager instance;
    static {
      instance = new BranelinSDKLoginManager();
    }
  }

  /**
   * Private so the holder's static initializer is the only place an instance can be created.
   */
  private BranelinSDKLoginManager() {}

  /**
   * Returns the single instance, triggering holder initialization on the first call.
   */
  public static BranelinSDKLoginManager getInstance() {
    return Instance.instance;
  }

  /**
   * Queries the accounts linked to the current login and hands the list to the callback, then logs
   * a success event naming every linked type, or a failure event with the error fields.
   */
  public void linkAccountInfo(Context context, final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
    BaseTaskStartInfo baseTaskStartInfo = new BaseTaskStartInfo(context);
    BaseTask.runTask(CmdLinkAccountInfo.class, baseTaskStartInfo, new BaseTask.FinishListner<List<BranelinSDKThirdPartyAccount>>() {
      @Override
      public void onFinish(TaskResult<List<BranelinSDKThirdPartyAccount>> result) {
        // With a null callback the task still runs, but neither the callback nor any analytics
        // event fires, because the event logging sits inside this check.
        if (callback != null) {
          if (result.isFinish()) {
            // The caller is notified before the event string is built, so the event is logged
            // after the caller's success handler has returned.
            callback.success(result.getFinishResult());

            final List<BranelinSDKThirdPartyAccount> accountList = result.getFinishResult();
            final StringBuffer buf = new StringBuffer();
            // Builds a comma-separated list of account type names with no leading comma: for types
            // A then B the first pass appends "A" to the empty buffer and the second appends ",B",
            // giving "A,B"; an empty list yields "".
            for (BranelinSDKThirdPartyAccount account : accountList) {
              if (buf.length() != 0) {
                buf.append(",");
                buf.append(account.getType().toString());
              } else {
                buf.append(account.getType().toString());
              }
            }
            // The anonymous HashMap subclass fills its entries in an instance initializer, which
            // is why buf must be final to be read inside it.
            BranelinSDKEvents.logCustomEvent("sdk_query_link_succ", new HashMap<String, Object>(){
              {
                put("account_type_info", buf.toString());
              }
            });
          } else {
            final BranelinSDKError error = result.getErrorResult();
            callback.failure(error);
            BranelinSDKEvents.logCustomEvent("sdk_query_link_failed", new HashMap<String, Object>(){
              {
                // Only the server domain selects the domain code and message; any other domain
                // string, including the client one, falls back to the client code and message.
                put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
              }
            });
          }
        }
      }
    });
  }

  /**
   * Shared completion handler for every link operation: logs sdk_link_succ or sdk_link_failed
   * tagged with the account type name, then notifies the callback. A null callback suppresses both
   * the event and the notification.
   */
  private void logEventLink(final BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type) {
    if (callback != null) {
      if (result.isFinish()) {

        // Unlike linkAccountInfo, the event is logged before the callback is invoked.
        BranelinSDKEvents.logCustomEvent("sdk_link_succ", new HashMap<String, Object>(){
          {
            put("account_type", account_type.getName());
          }
        });

        // The callback receives a fresh LinkResult; the CommonAccount carried by the task result
        // is not passed on.
        callback.success(new LinkResult());
      } else {
        final BranelinSDKError error = result.getErrorResult();
        BranelinSDKEvents.logCustomEvent("sdk_link_failed", new HashMap<String, Object>(){
          {
            put("account_type", account_type.getName());
            // The server domain selects domain fields and every other domain selects client
            // fields, the reverse test from logEventLogin, which checks for the client domain.
            put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
            put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
          }
        });

        callback.failure(result.getErrorResult());
      }
    }
  }

  /**
   * Convenience overload for plain logins, fixing isUserVerify to false so the regular login event
   * names are used.
   */
  private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType type) {
    logEventLogin(callback, result, type, false);
  }

  /**
   * Shared completion handler for every login task: on success it logs an event, converts the
   * CommonAccount into an access token and wraps it in BranelinSDKLoginResult; on failure it logs
   * the error and forwards it. isUserVerify only switches the event names, not the result.
   */
  private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final boolean isUserVerify) {
    if (callback != null) {
      if (result.isFinish()) {
        CommonAccount account = result.getFinishResult();
        // With isUserVerify set, a success is recorded as sdk_userVerify_succ instead of the
        // ordinary login event.
        if (isUserVerify) {
          BranelinSDKEvents.logCustomEvent("sdk_userVerify_succ", new HashMap<String, Object>(){
            {
              put("account_type", account_type.getName());
            }
          });
        } else {
          // A regular successful login is recorded under game_account_login_client, which pairs
          // with sdk_login_failed on the failure path.
          BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap<String, Object>(){
            {
              put("account_type", account_type.getName());
            }
          });
        }

        // The token is derived from the task's CommonAccount by BranelinSDKAccessToken.parse, and
        // the callback sees it only through the login result wrapper.
        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(account)));
      } else {
        final BranelinSDKError error = result.getErrorResult();
        // All four error fields are read up front into final locals so the anonymous map
        // initializers below can use them whichever domain applies.
        final int clientCode = error.getClientCode();
        final String clientMsg = error.getClientMessage();
        final int serveCode = error.getDomainCode();
        final String serveMsg = error.getDomainMessage();

        if (isUserVerify) {
          BranelinSDKEvents.logCustomEvent("sdk_userVerify_failed", new HashMap<String, Object>(){
            {
              put("account_type", account_type.getName());
              // Here the client domain picks the client fields and any other domain, including a
              // null one, picks the domain code and message; for example a server-domain error
              // reports serveCode.
              put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
              put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);
            }
          });
        } else {
          BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap<String, Object>(){
            {
              put("account_type", account_type.getName());
              put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
              put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);
            }
          });
        }

        // The failure is forwarded after its event has been logged.
        callback.failure(result.getErrorResult());
      }
    }
  }

  /**
   * login with HMS
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithHms(final Context context, final LoginWithHmsRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // A null request is treated as no account creation and no active code; otherwise both values
    // come from the request.
    SingleLoginTypeStartInfo info;
    if (request == null) {
      info = new SingleLoginTypeStartInfo(context, false, null);
    } else {
      info = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
    }

    BaseTask.runTask(CmdLoginHms.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // Reported under the HUAWEI account type in login events.
        logEventLogin(callback, result, BranelinSDKAccountType.HUAWEI);
      }
    });
  }

  /**
   * login with Google Play Game
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithGooglePlayGame(final Context context, final LoginWithGooglePlayGameRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Null-safe defaults: with no request, createAccount is false and activeCode is null, the same
    // values the if/else form in loginWithHms produces.
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();
    BaseTask.runTask(CmdLoginGoogle.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Google);
      }
    });
  }

  /**
   * login with WeChat
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithWeChat(final Context context, final LoginWithWeChatRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Final because the listener reads isUserVerify from this same object after the task finishes.
    final SingleLoginTypeStartInfo info;
    if (request == null) {
      info = new SingleLoginTypeStartInfo(context, false, null);
    } else {
      info = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
      // The user-verify flag and auth code are set only when a request is given; with a null
      // request the listener reads whatever default SingleLoginTypeStartInfo holds.
      info.setUserVerify(request.isUserVerify());
      info.setAuthCode(request.getAuthCode());
    }

    BaseTask.runTask(CmdLoginWeChat.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // Passing info.isUserVerify lets a WeChat verification report sdk_userVerify events
        // instead of ordinary login events.
        logEventLogin(callback, result, BranelinSDKAccountType.WeChat, info.isUserVerify());
      }
    });
  }

  /**
   * login with Facebook
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithFacebook(final Context context, final LoginWithFacebookRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();
    // Uses the same null-safe defaults as the other single-type logins and is reported as
    // Facebook.
    BaseTask.runTask(CmdLoginFacebook.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Facebook);
      }
    });
  }

  /**
   * login with Twitter
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithTwitter(final Context context, final LoginWithTwitterRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();

    // Reported under the Twitter account type; the request only contributes the create flag and
    // active code.
    BaseTask.runTask(CmdLoginTwitter.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Twitter);
      }
    });
  }

  /**
   * login with Oppo
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithOppoNet(Context context, LoginWithOppoNetRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();
    // Reported under the OPPO_NET account type in login events.
    BaseTask.runTask(CmdLoginOppoNet.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.OPPO_NET);
      }
    });
  }

  /**
   * login with Device
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithDevice(Context context, LoginWithDeviceRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();

    // Device login takes only the create flag and active code; the listener reports it as Device.
    BaseTask.runTask(CmdLoginDevice.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Device);
      }
    });
  }

  /**
   * fetch the mobile auth code
   * @param context current context
   * @param phoneNumber the phone number for fetch code
   * @param callback callback
   */
  public void fetchMobileAuthCode(Context context, final String phoneNumber, final BranelinSDKCallback<String> callback) {
    // Requesting a code never creates an account, so the flag is false and the active code null;
    // only the phone number matters.
    MobileAuthCodeStartInfo info = new MobileAuthCodeStartInfo(context, false, null, phoneNumber);
    BaseTask.runTask(CmdGetMobileAuthCode.class, info, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> finishMessage) {
        // A null callback suppresses both the notification and the analytics events.
        if (callback != null) {
          if (finishMessage.isFinish()) {
            callback.success(finishMessage.getFinishResult());
            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap<String, Object>(){
              {
                // The phone number itself is recorded in the event payload.
                put("account_num", phoneNumber);
                // type 0 marks a phone request; fetchEmailAuthCode logs the same event names with
                // type 1.
                put("type", 0);
              }
            });
          } else {
            callback.failure(finishMessage.getErrorResult());
            // The callback is notified first; a failure event is logged only for the client or
            // server domain, so an error with any other domain string reaches the caller but is
            // not logged.
            if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>(){
                {
                  put("account_num", phoneNumber);
                  put("type", 0);
                  put("errorCode", finishMessage.getErrorResult().getClientCode());
                  put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>(){
                {
                  put("account_num", phoneNumber);
                  put("type", 0);
                  put("errorCode", finishMessage.getErrorResult().getDomainCode());
                  put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                }
              });
            }
          }
        }
      }
    });
  }

  /**
   * login with mobile
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithMobile(Context context, LoginWithMobileRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Final because the listener reads the one-click and user-verify flags from it after the task
    // completes.
    final MobileAuthCodeStartInfo info;
    if (request != null) {
      info = new MobileAuthCodeStartInfo(context, request.isCreateAccount(), request.getActiveCode(), request.getPhoneNumber());
      info.setCode(request.getCode());
      // The one-click flag later decides whether the login is reported as MobileOneKey or Mobile.
      info.setIsOneClickLogin(request.getIsOneClickLogin());
      info.setUserVerify(request.isUserVerify());
      info.setAuthCode(request.getAuthCode());
      info.setPwd(request.getPwd());
    } else {
      // With no request there is no phone number, code or password; the task receives only the
      // context and defaults.
      info = new MobileAuthCodeStartInfo(context, false, null, null);
    }

    BaseTask.runTask(CmdLoginMobile.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // For example, a one-click request with user verification reports sdk_userVerify events
        // under MobileOneKey.
        logEventLogin(callback, result, info.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile, info.isUserVerify());
      }
    });
  }

  /**
   * reset the password with mobile
   * @param context current context
   * @param phoneNum phone num
   * @param code auth code
   * @param pwd password
   * @param callback result callback
   */
  public void resetPasswordWithMobile(Context context, final String phoneNum, String code, String pwd, final BranelinSDKCallback<String> callback) {
    // A reset never creates an account; the phone number, verification code and new password are
    // all carried on the mobile start info.
    MobileAuthCodeStartInfo startInfo = new MobileAuthCodeStartInfo(context, false, null, phoneNum);
    startInfo.setCode(code);
    startInfo.setPwd(pwd);
    BaseTask.runTask(CmdResetPasswordWithMobile.class, startInfo, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> finishMessage) {
        if (callback != null) {
          if (finishMessage.isFinish()) {
            // The task's own result string is forwarded, unlike resetPasswordWithEmail, which
            // passes a fixed value.
            callback.success(finishMessage.getFinishResult());
            BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap<String, Object>(){
              {
                // type 0 identifies the phone variant of the shared reset-password events.
                put("type", 0);
                put("account_num", phoneNum);
              }
            });
          } else {
            callback.failure(finishMessage.getErrorResult());
            // As with code fetching, errors outside the client and server domains are reported to
            // the caller but produce no event.
            if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>(){
                {
                  put("account_num", phoneNum);
                  put("type", 0);
                  put("errorCode", finishMessage.getErrorResult().getClientCode());
                  put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>(){
                {
                  put("account_num", phoneNum);
                  put("type", 0);
                  put("errorCode", finishMessage.getErrorResult().getDomainCode());
                  put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                }
              });
            }
          }
        }
      }
    });
  }

  /**
   * fetch email auth code
   * @param email email
   * @param callback result callback
   */
  public void fetchEmailAuthCode(final String email, final BranelinSDKCallback<String> callback) {
    // Runs with a null context, so the task must work without one; only the email address is
    // supplied.
    BaseTask.runTask(CmdFetchEmailAuthCode.class, new EmailAuthCodeStartInfo(null, false, null, email), new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> finishMessage) {
        if (callback != null) {
          if (finishMessage.isFinish()) {
            callback.success(finishMessage.getFinishResult());
            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap<String, Object>(){
              {
                put("account_num", email);
                // type 1 identifies the email variant of the shared code-fetch events.
                put("type", 1);
              }
            });
          } else {
            callback.failure(finishMessage.getErrorResult());
            // Client-domain errors log client fields and server-domain errors log domain fields;
            // other domains log nothing.
            if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>(){
                {
                  put("account_num", email);
                  put("type", 1);
                  put("errorCode", finishMessage.getErrorResult().getClientCode());
                  put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>(){
                {
                  put("account_num", email);
                  put("type", 1);
                  put("errorCode", finishMessage.getErrorResult().getDomainCode());
                  put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                }
              });
            }
          }
        }
      }
    });
  }

  /**
   * login with email
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithEmail(Context context, LoginWithEmailRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // The email, verification code and password all come from the request; a null request yields a
    // start info with a null email.
    EmailAuthCodeStartInfo info;
    if (request != null) {
      info = new EmailAuthCodeStartInfo(context, request.isCreateAccount(), request.getActiveCode(), request.getEmail());
      info.setCode(request.getCode());
      info.setPassword(request.getPassword());
    } else {
      info = new EmailAuthCodeStartInfo(context, false, null, null);
    }

    BaseTask.runTask(CmdLoginEmail.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // Reported under the Email account type.
        logEventLogin(callback, result, BranelinSDKAccountType.Email);
      }
    });
  }

  /**
   * login with account
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithAccount(Context context, LoginWithAccountRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // A null request returns immediately, so the callback is never called and no event is logged.
    if (request == null) return;

    // Account login carries the create flag and active code, the custom-account flag, credentials
    // and an email.
    AccountLoginStartInfo info = new AccountLoginStartInfo(context, request.isCreateAccount(), request.getActiveCode());
    info.setCustomAccount(request.isCustomAccount());
    info.setAccount(request.getAccount());
    info.setPassword(request.getPassword());
    // The email is set for login only; linkWithAccount does not set it.
    info.setEmail(request.getEmail());

    BaseTask.runTask(CmdLoginAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Account);
      }
    });
  }

  /**
   * link with account
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void linkWithAccount(final Context context, final LinkWithAccountRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // A null request returns without calling the callback.
    if (request == null) return;

    // Linking never creates an account, so create is false and no active code is passed.
    AccountLoginStartInfo info = new AccountLoginStartInfo(context, false, null);
    info.setCustomAccount(request.isCustomAccount());
    info.setAccount(request.getAccount());
    info.setPassword(request.getPassword());

    BaseTask.runTask(CmdLinkAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.Account);
      }
    });
  }

  /**
   * change password
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void changePassword(Context context, ChangePasswordRequest request, final BranelinSDKCallback<String> callback) {
    // Both request and callback must be non-null here, since each is dereferenced without a check.
    ChangePasswordStartInfo startInfo = new ChangePasswordStartInfo(context, request.getOldPassword(), request.getNewPassword());
    BaseTask.runTask(CmdChangePassword.class, startInfo, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> result) {
        if (result.isFinish()) {
          callback.success(result.getFinishResult());
          // Success is logged with a null parameter map because there is nothing to report besides
          // the event name.
          BranelinSDKEvents.logCustomEvent("sdk_change_password_succ", null);
        } else {
          callback.failure(result.getErrorResult());
          // Error fields are copied into final locals for the anonymous map initializers; only the
          // pair matching the domain is logged.
          final int clientCode = result.getErrorResult().getClientCode();
          final String clientMsg = result.getErrorResult().getClientMessage();
          final int serveCode = result.getErrorResult().getDomainCode();
          final String serveMsg = result.getErrorResult().getDomainMessage();
          if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
            BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap<String, Object>(){
              {
                put("errorCode", clientCode);
                put("errorMsg", clientMsg);
              }
            });
          } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
            BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap<String, Object>(){
              {
                put("errorCode", serveCode);
                put("errorMsg", serveMsg);
              }
            });
          }
        }
      }
    });
  }

  /**
   * visitor login
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void loginWithVisitor(Context context, LoginWithVisitorRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    boolean createAccount = request != null && request.isCreateAccount();
    String activeCode = request == null ? null : request.getActiveCode();
    // Visitor login uses the same null-safe request defaults and is reported as Visitor.
    BaseTask.runTask(CmdLoginVisitor.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.Visitor);
      }
    });
  }

  /**
   * login with the custom serve
   * @param context current context
   * @param svc custom serve
   * @param callback result callback
   */
  public void loginWithCustomSVC(Context context, LoginWithCustomSVC svc, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Runs the custom-service login with account creation enabled and no active code, the same
    // start info as the two-argument overload.
    BaseTask.runTask(CmdLoginCustomSVC.class, new SingleLoginTypeStartInfo(context, true, null), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.CUSTOM_SVC);
      }
    });
  }

  /**
   * login with the custom serve
   * @param context current context
   * @param callback result callback
   */
  public void loginWithCustomSVC(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Same task and start info as the overload above; both report CUSTOM_SVC.
    BaseTask.runTask(CmdLoginCustomSVC.class, new SingleLoginTypeStartInfo(context, true, null), new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLogin(callback, result, BranelinSDKAccountType.CUSTOM_SVC);
      }
    });
  }

  /**
   * logout
   * @param context current context
   * @param callback result callback
   */
  public void logout(Context context, final BranelinSDKCallback<String> callback) {
    // Logout needs only the context; success is logged with no parameters.
    BaseTaskStartInfo info = new BaseTaskStartInfo(context);
    BaseTask.runTask(CmdLogout.class, info, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> finishMessage) {
        if (callback != null) {
          if (finishMessage.isFinish()) {
            callback.success(finishMessage.getFinishResult());
            BranelinSDKEvents.logCustomEvent("sdk_logout_succ", null);
          } else {
            callback.failure(finishMessage.getErrorResult());
            // Failure events carry the client fields for client-domain errors and the domain
            // fields for server-domain errors; any other domain is logged nowhere.
            if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap<String, Object>(){
                {
                  put("errorCode", finishMessage.getErrorResult().getClientCode());
                  put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap<String, Object>(){
                {
                  put("errorCode", finishMessage.getErrorResult().getDomainCode());
                  put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                }
              });
            }
          }
        }
      }
    });
  }

  /**
   * clear local login information
   * @param context current context
   */
  public void clearLoginInfo(Context context) {
    // Takes no callback; completion is observable only through the info log line of the finish
    // result.
    BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> result) {
        LogUtil.i(result.getFinishResult());
      }
    });
  }

  /**
   * log unlink the account
   * @param context current context
   * @param type account type
   * @param unLink unlink or not
   * @param callback result callback
   */
  public void logUnlink(Context context, final LogUnlinkInfo.AccountType type, final boolean unLink, final BranelinSDKCallback<LogUnlinkInfo> callback) {
    // The account type and unlink flag travel to the task on the LogUnlinkInfo, which also serves
    // as the success result type.
    LogUnlinkInfo info = new LogUnlinkInfo(context, type, unLink);
    BaseTask.runTask(CmdLogUnlink.class, info, new BaseTask.FinishListner<LogUnlinkInfo>() {
      @Override
      public void onFinish(TaskResult<LogUnlinkInfo> result) {
        if (callback != null) {
          if (result.isFinish()) {
            BranelinSDKEvents.logCustomEvent("sdk_unlink_succ", new HashMap<String, Object>(){
              {
                // Encodes the flag inversely: unLink true is logged as 0 and false as 1, the same
                // encoding used in both failure events.
                put("unlink", unLink ? 0 : 1);
                put("account_type", type.getType());
              }
            });

            // The success event is logged before the callback is invoked.
            callback.success(result.getFinishResult());
          } else {
            final BranelinSDKError error = result.getErrorResult();

            // Domain selection as elsewhere: client fields for the client domain, domain fields
            // for the server domain, no event for anything else, and the callback is notified in
            // every failure case.
            if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap<String, Object>(){
                {
                  put("unlink", unLink ? 0 : 1);
                  put("account_type", type.getType());
                  put("errorCode", error.getClientCode());
                  put("errorMsg", error.getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap<String, Object>(){
                {
                  put("unlink", unLink ? 0 : 1);
                  put("account_type", type.getType());
                  put("errorCode", error.getDomainCode());
                  put("errorMsg", error.getDomainMessage());
                }
              });
            }

            callback.failure(result.getErrorResult());
          }
        }
      }
    });
  }

  /**
   * Deletes the logged-in account by mapping the current token's account type string onto
   * LogUnlinkInfo.AccountType and running logUnlink with unLink set to true. Without a token it
   * fails at once with code 100004.
   */
  public void deleteAccount(Context context, final BranelinSDKCallback<LogUnlinkInfo> branelinSDKCallback){
    BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
    if (token != null){
      String account_type = token.getAccount_type();
      LogUnlinkInfo.AccountType type;
      // The account type string must be non-null, because a switch on a null String throws
      // NullPointerException. Strings that match no case map to UNKNOW, for example "VISITOR"
      // would.
      switch (account_type) {
        case "GOOGLE_PLAY_GAME":
          type = LogUnlinkInfo.AccountType.GOOGLE_PLAY_GAME;
          break;
        case "DEVICE":
          type = LogUnlinkInfo.AccountType.DEVICE;
          break;
        case "OPPO_NET":
          type = LogUnlinkInfo.AccountType.OPPO_NET;
          break;
        case "VIVO_NET":
          type = LogUnlinkInfo.AccountType.VIVO_NET;
          break;
        case "WECHAT":
          type = LogUnlinkInfo.AccountType.WECHAT;
          break;
        case "FACEBOOK":
          type = LogUnlinkInfo.AccountType.FACEBOOK;
          break;
        case "TWITTER":
          type = LogUnlinkInfo.AccountType.TWITTER;
          break;
        case "MOBILE":
          type = LogUnlinkInfo.AccountType.MOBILE;
          break;
        case "EMAIL":
          type = LogUnlinkInfo.AccountType.EMAIL;
          break;
        case "TOURIST":
          type = LogUnlinkInfo.AccountType.TOURIST;
          break;
        case "CUSTOM_SVC":
          type = LogUnlinkInfo.AccountType.CUSTOM_SVC;
          break;
        case "ACCOUNT":
          type = LogUnlinkInfo.AccountType.ACCOUNT;
          break;
        default:
          type = LogUnlinkInfo.AccountType.UNKNOW;
      }
      // The wrapper callback is never null, so logUnlink always logs its events here;
      // branelinSDKCallback must be non-null, as the wrapper and the else branch call it
      // unchecked.
      logUnlink(context, type, true, new BranelinSDKCallback<LogUnlinkInfo>() {
        @Override
        public void success(LogUnlinkInfo result) {
          branelinSDKCallback.success(result);
        }

        @Override
        public void failure(BranelinSDKError error) {
          branelinSDKCallback.failure(error);
        }
      });
    } else {
      // A missing token is reported synchronously as client-domain error 100004, before any task
      // runs.
      branelinSDKCallback.failure(BranelinSDKError.newBuilder(100004)
              .setClientMessage("you do not login").setErrorDomain("SDKErrorDomainSDKClient").build());
    }
  }

  /**
   * reset password with email
   * @param context current context
   * @param email email
   * @param password password
   * @param code auth code
   * @param callback result callback
   */
  public void resetPasswordWithEmail(Context context, final String email, String password, String code, final BranelinSDKCallback<String> callback) {
    // Reset never creates an account; the email, new password and code are all placed on the email
    // start info.
    EmailAuthCodeStartInfo info = new EmailAuthCodeStartInfo(context, false, null, email);
    info.setPassword(password);
    info.setCode(code);
    BaseTask.runTask(CmdResetPasswordWithEmail.class, info, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> finishMessage) {
        if (callback != null) {
          if (finishMessage.isFinish()) {
            // The caller receives the fixed string "success" rather than the task's own result.
            callback.success("success");
            BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap<String, Object>(){
              {
                // type 1 marks the email variant of the reset-password events shared with
                // resetPasswordWithMobile.
                put("type", 1);
                put("account_num", email);
              }
            });
          } else {
            callback.failure(finishMessage.getErrorResult());
            if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>(){
                {
                  put("account_num", email);
                  put("type", 1);
                  put("errorCode", finishMessage.getErrorResult().getClientCode());
                  put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                }
              });
            } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
              BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>(){
                {
                  put("account_num", email);
                  put("type", 1);
                  put("errorCode", finishMessage.getErrorResult().getDomainCode());
                  put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                }
              });
            }
          }
        }
      }
    });
  }

  /**
   * verify session token
   * @param context current context
   * @param token session token
   * @param callback result callback
   */
  public void verifySessionToken(Context context, String token, final BranelinSDKCallback<String> callback) {
    // The token string is passed to the task unchanged; validation itself happens inside
    // CmdValidateToken.
    TokenStartInfo info = new TokenStartInfo(context, token);
    BaseTask.runTask(CmdValidateToken.class, info, new BaseTask.FinishListner<String>() {
      @Override
      public void onFinish(TaskResult<String> result) {
        // Relays the result only; unlike the other operations, no analytics event is logged.
        if (callback != null) {
          if (result.isFinish()) {
            callback.success(result.getFinishResult());
          } else {
            callback.failure(result.getErrorResult());
          }
        }
      }
    });
  }

  /**
   * relogin
   * @param context current context
   * @param callback result callback
   */
  public void reLoginFlow(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
    // "UNKNOW" is the fallback when no one is logged in, so AccountType.parse always receives a
    // non-null string from here.
    String accountType = "UNKNOW";
    if (token != null) {
      accountType = token.getAccount_type();
    }

    // Delegates to CommonLoginManager's relogin flow rather than a task; its three outcomes are
    // mapped onto the callback, which must be non-null.
    CommonLoginManager.getInstance().startReloginFlow(context, BaseAdditionAccount.AccountType.parse(accountType), new CommonLoginManager.LoginListener() {
      @Override
      public void onSucceed(CommonAccount account) {
        // A successful relogin is converted exactly as in logEventLogin, but no event is logged.
        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(account)));
      }

      @Override
      public void onFail(BranelinSDKError e) {
        callback.failure(e);
      }

      @Override
      public void onCancel() {
        // Cancellation is not a distinct callback outcome; it arrives as client-domain failure
        // 100001.
        callback.failure(BranelinSDKError.newBuilder(100001)
                .setClientMessage("Operate Canceled")
                .setErrorDomain("SDKErrorDomainSDKClient").build());
      }
    });
  }

  /**
   * link with Google Play Game
   * @param context current Context
   * @param callback result callback
   */
  public void linkGooglePlayGame(Context context, final BranelinSDKCallback<LinkResult> callback) {
    // Delegates with a null request to the full overload.
    linkGooglePlayGame(context, null, callback);
  }

  /**
   * link with Google Play Game
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkGooglePlayGame(Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // The start info carries only the context; the result is reported under the Google account
    // type.
    BaseTaskStartInfo info = new BaseTaskStartInfo(context);
    BaseTask.runTask(CmdLinkGooglePlayGame.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.Google);
      }
    });
  }

  /**
   * link with WeChat
   * @param context current Context
   * @param callback result callback
   */
  public void linkWeChat(Context context, final BranelinSDKCallback<LinkResult> callback) {
    // Delegates with a null request, so no auth code or force-link flag is set.
    linkWeChat(context, null, callback);
  }

  /**
   * link with WeChat
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkWeChat(Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // Linking never creates an account; the auth code and force-link flag are copied only when a
    // request is given.
    SingleLoginTypeStartInfo info = new SingleLoginTypeStartInfo(context, false, null);
    if (request != null) {
      info.setAuthCode(request.getAuthCode());
      info.setForceLink(request.isForceLink());
    }
    BaseTask.runTask(CmdLinkWeChat.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.WeChat);
      }
    });
  }

  /**
   * link with Facebook
   * @param context current Context
   * @param callback result callback
   */
  public void linkFacebook(Context context, final BranelinSDKCallback<LinkResult> callback) {
    // Delegates with a null request to the full overload.
    linkFacebook(context, null, callback);
  }

  /**
   * link with Facebook
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkFacebook(Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // Only the context is passed to the Facebook link task.
    BaseTaskStartInfo info = new BaseTaskStartInfo(context);
    BaseTask.runTask(CmdLinkFacebook.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.Facebook);
      }
    });
  }

  /**
   * link with Twitter
   * @param context current Context
   * @param callback result callback
   */
  public void linkTwitter(Context context, final BranelinSDKCallback<LinkResult> callback) {
    // Delegates with a null request to the full overload.
    linkTwitter(context, null, callback);
  }

  /**
   * link with Twitter
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkTwitter(Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // Only the context is passed to the Twitter link task; the result is reported as Twitter.
    BaseTaskStartInfo info = new BaseTaskStartInfo(context);
    BaseTask.runTask(CmdLinkTwitter.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.Twitter);
      }
    });
  }

  /**
   * link with Email
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkEmail(Context context, LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // With a request, the email, password and code are copied; without one the task runs with a
    // null email.
    EmailAuthCodeStartInfo info;
    if (request != null) {
      info = new EmailAuthCodeStartInfo(context, false, null, request.getEmail());
      info.setPassword(request.getPassword());
      info.setCode(request.getCode());
    } else {
      info = new EmailAuthCodeStartInfo(context, false, null, null);
    }

    BaseTask.runTask(CmdLinkEmail.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        logEventLink(callback, result, BranelinSDKAccountType.Email);
      }
    });
  }

  /**
   * link with Mobile
   * @param context current Context
   * @param request request params
   * @param callback result callback
   */
  public void linkMobile(Context context, LinkWithMobileRequest request, final BranelinSDKCallback<LinkResult> callback) {
    // A null request returns silently, so no callback or event fires.
    if (request == null) return;
    // Writes the request's string form to the info log before the task runs.
    LogUtil.i("LoginWithMobileRequest:" + request);

    // Final because the listener reads the one-click flag from it to pick the reported account
    // type.
    final MobileAuthCodeStartInfo startInfo = new MobileAuthCodeStartInfo(context, false, null, request.getPhoneNumber());
    startInfo.setForceLink(request.isForceLink());
    startInfo.setCode(request.getCode());
    startInfo.setIsOneClickLogin(request.isOneClick());
    startInfo.setAuthCode(request.getAuthCode());
    startInfo.setPwd(request.getPwd());

    BaseTask.runTask(CmdLinkMobile.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // One-click requests are reported as MobileOneKey and all others as Mobile, matching
        // loginWithMobile.
        logEventLink(callback, result, startInfo.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile);
      }
    });
  }

  /**
   * fetch the linked Account
   * @param context current context
   * @param callback result callback
   */
  public void fetchCurrentLinkedAccount(Context context, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
    // Delegates with a null request to the full overload.
    fetchCurrentLinkedAccount(context, null, callback);
  }

  /**
   * fetch the linked Account
   * @param context current context
   * @param request request params
   * @param callback result callback
   */
  public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
    // Runs synchronously on the calling thread with no task and no events, so the callback fires
    // before this method returns; callback must be non-null.
    CommonAccount account = CommonAccountManager.getInstance(context).getCurrentAccount();
    if (account != null) {
      BranelinSDKLinkedAccount sdkAccount = new BranelinSDKLinkedAccount();
      // A new BranelinSDKLinkedAccount is handed to BranelinTransMaker.transform together with the
      // current account, then wrapped in the result.
      BranelinTransMaker.transform(sdkAccount, account);
      callback.success(new FetchLinkedAccountResult(sdkAccount));
    } else {
      // Not being logged in yields error 100004 with no error domain set, unlike deleteAccount's
      // client-domain error with the same code.
      callback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("notLogin").build());
    }
  }

  /**
   * Passes Unknow as the priority type to autoLoginAndLink.
   */
  public void autoLoginAndLink(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
  }

  /**
   * auto login and link
   * @param activity current relative Context
   * @param callback result callback
   */
  public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Writes an info log line under the tag "LManager", then requests Google as the priority type.
    Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");
    autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
  }

  /**
   * auto login and link
   * @param activity current relative Context
   * @param callback result callback
   */
  public void autoLoginAndLinkWithWeChatPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Same as the Google variant, with WeChat as the priority type.
    Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");
    autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback);
  }

  /**
   * auto login and link
   * @param activity current relative Context
   * @param callback result callback
   */
  public void autoLoginAndLinkWithFacebookPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // Same as the Google variant, with Facebook as the priority type.
    Log.i("LManager", "autoLoginAndLinkWithFacebookPriority");
    autoLoginAndLink(activity, BranelinSDKAccountType.Facebook, callback);
  }

  /**
   * auto login and link
   * @param activity current relative Context
   * @param type prior login type
   * @param callback result callback
   */
  public void autoLoginAndLink(Activity activity, BranelinSDKAccountType type, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
    // The priority type reaches CmdLogin only as its name string; type must be non-null, since
    // getName is called on it directly.
    LoginInfo info = new LoginInfo(activity).setLoginType(type.getName());
    BaseTask.runTask(CmdLogin.class, info, new BaseTask.FinishListner<CommonAccount>() {
      @Override
      public void onFinish(TaskResult<CommonAccount> result) {
        // Tests isError rather than isFinish, and unlike the single-type logins logs no analytics
        // event; a null callback just drops the outcome.
        if (result.isError()) {
          if (callback != null) {
            callback.failure(result.getErrorResult());
          }
        } else {
          if (callback != null) {
            // Success is converted into a login result by parsing the CommonAccount into an access
            // token, as in logEventLogin.
            callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
          }
        }
      }
    });
  }

  /**
   * Returns the type of the most recent login as recorded by CommonLoginManager, or null when no
   * type is recorded or its name is blank.
   */
  public BranelinSDKAccountType lastLoginType(Context context) {
    BaseAdditionAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
    String typeStr = null;
    if (type != null) {
      typeStr = type.getName();
    }

    // A null type leaves typeStr null, so this single blank check covers both the missing and the
    // empty-name cases before parsing.
    if (!StringUtil.isBlank(typeStr)) {
      return BranelinSDKAccountType.parse(typeStr);
    }

    return null;
  }
}
