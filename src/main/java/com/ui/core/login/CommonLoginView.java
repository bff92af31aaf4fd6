/*
 * Wraps the account calls of BranelinSDKLoginManager (login, auth-code fetch, password reset,
 * logout, linking and account deletion) for the screens built on this view. Most operations first
 * run local checks that stop with a centered toast. They then call addLoadingView and hand the SDK
 * a callback. On success, login and link callbacks refresh the view through updateAccessToken and
 * then pass the token or link result to the caller's listener. On failure they go through
 * parseBranelinSDKError before or after notifying the listener, depending on the method. The empty
 * show and login methods near the top are no-op defaults for subclasses to override.
 */
package com.ui.core.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithNameRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.ui.core.AccountCenterListener;
import com.ui.core.BaseView;
import com.ui.core.CommonListener;
import com.ui.core.CommonLoginListener;
import com.ui.core.LoginHomeViewListener;
import com.ui.core.R;
import com.ui.core.inner.InnerListener;

/**
 * Base for login screens. Each operation validates input, shows the loading view, calls the
 * BranelinSDKLoginManager singleton and reports the result to the given listener. A failed local
 * check only shows a toast and returns: no loading view and no listener call.
 */
public abstract class CommonLoginView extends BaseView {

  public CommonLoginView(Context context) {
    super(context);
  }

  /*===============================登录声明========================================================*/

  public void showDeleteAccountView(CommonListener<Object, Object> callBack) {}

  /**
   * Like the stubs around it, this does nothing here. A subclass must override it for the call to
   * have any effect, and callers get no callback otherwise.
   */
  public void showSwitchAccountView(CommonListener<BranelinSDKAccessToken, Object> callBack) {}

  public void showLinkAccountView(CommonListener<Object, Object> callBack) {}

  public void showArchive(String archiveInfo,CommonListener<String,Object> callBack) {}

  public void autoLoginTouristWithUI(CommonListener<BranelinSDKAccessToken, BranelinSDKError> callBack) {}

  public void login(CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> callBack) {}

  public void login(LoginHomeViewListener listener) {}

  public void showCommonLoginView(CommonLoginListener callBack) {}

  public void showAccountCenter(AccountCenterListener listener) {}

  /*===============================登录========================================================*/
  public void loginWithVisitor(View view, boolean createAccount,
      String active_code, final InnerListener<BranelinSDKAccessToken,
      BranelinSDKError> innerListener, final boolean showToast) {
    // Visitor login runs no local checks. Every argument goes straight into the request, and
    // createLoginCallback handles the outcome.
    addLoadingView();
    LoginWithVisitorRequest request = new LoginWithVisitorRequest();
    request.setCreateAccount(createAccount);
    request.setActiveCode(active_code);
    BranelinSDKLoginManager.getInstance().loginWithVisitor(getContext(), request,
            createLoginCallback(view, innerListener, showToast));
  }

  public void loginWithDevice(LoginWithDeviceRequest request, final InnerListener<BranelinSDKAccessToken,
          BranelinSDKError> innerListener, final boolean showToast){
    // The caller builds the device request itself. null is passed as the view, so the success path
    // calls updateAccessToken(null).
    addLoadingView();
    BranelinSDKLoginManager.getInstance().loginWithDevice(getContext(), request,
            createLoginCallback(null, innerListener,showToast));
  }

  public void fetchEmailAuthCode( String email, final InnerListener<String, BranelinSDKError> innerListener){
    if(StringUtil.isBlank(email)){
      ToastUtil.center(getContext().getString(R.string.email_isblank),getContext());
      return;
    }
    if(!email.matches("^[A-Z0-9a-z._%+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")){
      ToastUtil.center(getContext().getString(R.string.email_regex),getContext());
      return;
    }
    // The regex admits no whitespace, so a value that passed has nothing for the trim below to
    // remove.
    addLoadingView();
    BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email.trim(), new BranelinSDKCallback<String>() {
      @Override
      public void success(String result) {
        // The loading view is removed before the success toast. The listener is then called
        // without a null check, so it must not be null here.
        removeLoadingView();
        ToastUtil.center(getContext().getString(R.string.authcode_send_succ),getContext());
        innerListener.onSuccessful(result);
      }

      @Override
      public void failure(BranelinSDKError branelinSDKError) {
        parseBranelinSDKError(branelinSDKError,true);
        innerListener.onFailed(branelinSDKError);
      }
    });
  }

  /**
   * Unlike the email fetch, this only rejects a blank number. There is no format check, so any
   * non-blank text reaches the SDK after trimming.
   */
  public void fetchMobileAuthCode(String mobile, final InnerListener<String, BranelinSDKError> listener) {
    if(StringUtil.isBlank(mobile)) {
      ToastUtil.center("手机号不能为空", getContext());
      return;
    }
    addLoadingView();
    BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getContext(), mobile.trim(),
            new BranelinSDKCallback<String>() {
              @Override
              public void success(String result) {
                // Here the listener is notified before the loading view is removed, and a null
                // listener is allowed.
                if(listener != null)
                  listener.onSuccessful(result);
                removeLoadingView();

              }

              @Override
              public void failure(BranelinSDKError e) {
                parseBranelinSDKError(e,true);
                // A domain code of 5022 is replaced by the shared AUTH_FETCH_ERROR constant. Any
                // other failure reaches the listener unchanged. The toast from
                // parseBranelinSDKError is shown in both cases.
                if(e.getDomainCode() == 5022) {
                  if(listener != null)
                    listener.onFailed(com.ui.core.inner.InternalError.AUTH_FETCH_ERROR);
                } else {
                  if(listener != null) {
                    listener.onFailed(e);
                  }
                }
              }
            });
  }



  public void loginWithMobileAuth(View view, String mobile, String authCode, boolean isMobile, boolean oneClick,
                                  boolean createAccount, String active_code, boolean userVerify, String auth_code,
                                  final InnerListener<BranelinSDKAccessToken, BranelinSDKError> loginListener, final boolean showToast) {
     // oneClick skips every local check and sends the input as is. Otherwise isMobile chooses
     // between phone plus verification code, which needs a format check, and account plus
     // password, which needs only non-blank values.
     if( !oneClick ) {
       if(isMobile) {
         if(StringUtil.isBlank(mobile)) {
           ToastUtil.center("手机号不能为空",getContext());
           return;
         }
         // The mainland-style pattern needs exactly 11 digits: a leading 1, a second digit with a
         // third from the allowed sets, then eight more. For example, "13812345678" passes through
         // 3[0-9], while "12012345678" fails because 2 is not an allowed second digit.
         if(!mobile.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$")){
           ToastUtil.center("手机格式不正确",getContext());
           return;
         }
         if(StringUtil.isBlank(authCode)) {
           ToastUtil.center("验证码不能为空", getContext());
           return;
         }
       }else {
         // In account mode the same two parameters carry the account name and password, so only
         // blankness is checked and no pattern is applied.
         if(StringUtil.isBlank(mobile)) {
           ToastUtil.center("账号不能为空",getContext());
           return;
         }
         if(StringUtil.isBlank(authCode)) {
           ToastUtil.center("密码不能为空", getContext());
           return;
         }
       }
     }

     addLoadingView();
     // authCode (the SMS code or password) goes into the constructor. auth_code is a separate
     // value set through setAuthCode below, so the two must not be swapped.
     LoginWithMobileRequest loginRequest = new LoginWithMobileRequest( mobile, authCode, isMobile, oneClick );
     loginRequest.setCreateAccount( createAccount );
     loginRequest.setActiveCode( active_code );
     loginRequest.setUserVerify( userVerify );
     loginRequest.setAuthCode( auth_code );
     BranelinSDKLoginManager.getInstance().loginWithMobile(getContext(), loginRequest,
             createLoginCallback(view, loginListener, showToast));
   }

  /**
   * isReg and createAccount are separate. isReg makes the auth code mandatory, attaches it to the
   * request and rejects logins to existing accounts. createAccount only becomes the request's flag.
   */
  public void loginWithEmail(final View view,
                             String email, String password,
                             String authCode, final boolean isReg,
                             boolean createAccount, String active_code,
                             final InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener) {
    // Blank checks for both fields come before either pattern check, so an empty password is
    // reported as blank rather than as badly formed.
    if(StringUtil.isBlank(email)) {
      ToastUtil.center(getContext().getString(R.string.email_isblank),getContext());
      return ;
    }
    if(StringUtil.isBlank(password)){
      ToastUtil.center(getContext().getString(R.string.pwd_isblank), getContext());
      return ;
    }
    if( !email.matches("^[A-Z0-9a-z._%+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$") ){
      ToastUtil.center(getContext().getString(R.string.email_regex),getContext());
      return ;
    }
    // The password must be 6 to 16 characters. The lookaheads reject values made only of digits,
    // only of lowercase, only of uppercase, or only of the characters the last class matches. For
    // example, "abc123" passes, "abcdef" fails the lowercase lookahead, and "Ab1" fails on length.
    if( !password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")){
      ToastUtil.center(getContext().getString(R.string.reg_pass),getContext());
      return ;
    }

    // The auth code is only required when isReg is set. For a plain login it is ignored and never
    // attached to the request.
    if ( isReg && StringUtil.isBlank(authCode) ) {
      ToastUtil.center(getContext().getString(R.string.authcode_isblank), getContext());
      return;
    }
    addLoadingView();
    LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
    if (isReg){
      request.setCode(authCode);
      // The log lines only record which branch was taken. They do not affect the request.
      LogUtil.e("UI","邮箱注册");
    } else {
      LogUtil.e("UI","邮箱登录");
    }
    request.setCreateAccount(createAccount);
    request.setActiveCode(active_code);
    BranelinSDKLoginManager.getInstance().loginWithEmail(
            getContext(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
              @Override
              public void success(BranelinSDKLoginResult sdkLoginResult) {
                // New-account detection comes from the returned token. A registration that hits an
                // existing account is treated as a rejection even though the SDK reported success.
                boolean is_new = sdkLoginResult.getAccessToken().isNew_account();
                if (isReg && !is_new){
                   // In this branch neither listener method is called. The caller only sees the
                   // toast and the loading view being removed.
                   removeLoadingView();
                   ToastUtil.center("this account has registered,please login",getContext());
                } else {
                  // This mirrors createLoginCallback: refresh the view first, then hand the token
                  // to the listener.
                  updateAccessToken(view);
                  if (innerListener != null)
                    innerListener.onSuccessful(sdkLoginResult.getAccessToken());
                }
              }

              @Override
              public void failure(BranelinSDKError branelinSDKError) {
                // The failure is always toasted, because this method has no showToast parameter.
                parseBranelinSDKError(branelinSDKError,true);
                if (innerListener != null)
                  innerListener.onFailed(branelinSDKError);
              }
            });
  }

  public void loginWithGoogle(final View view, boolean createAccount, String active_code, final InnerListener<BranelinSDKAccessToken,
          BranelinSDKError> innerListener, final boolean showToast) {
    addLoadingView();
    // The only options sent are createAccount and active_code. Everything else for the Google Play
    // Games sign-in is left to the SDK.
    LoginWithGooglePlayGameRequest googlePlayGameRequest = new LoginWithGooglePlayGameRequest();
    googlePlayGameRequest.setCreateAccount(createAccount);
    googlePlayGameRequest.setActiveCode(active_code);
    BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getContext(), googlePlayGameRequest,
            createLoginCallback(view, innerListener, showToast));
  }

  public void loginWithFacebook(final View view, boolean createAccount, String active_code, final InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener, final boolean showToast) {
    addLoadingView();
    // This follows the same flow as the Google login, with a Facebook request object.
    LoginWithFacebookRequest facebookRequest = new LoginWithFacebookRequest();
    facebookRequest.setCreateAccount(createAccount);
    facebookRequest.setActiveCode(active_code);
    BranelinSDKLoginManager.getInstance().loginWithFacebook(getContext(), facebookRequest,
            createLoginCallback(view, innerListener, showToast));
  }

  public void loginWithWeChat(final View view, boolean createAccount, String active_code, boolean userVerify,
                              String auth_code,
                              final InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener, final boolean showToast) {
    addLoadingView();
    LoginWithWeChatRequest loginWithWeChatRequest = new LoginWithWeChatRequest();
    loginWithWeChatRequest.setCreateAccount(createAccount);
    loginWithWeChatRequest.setActiveCode(active_code);
    // userVerify and auth_code are passed through unchecked, matching the mobile login's extra
    // fields.
    loginWithWeChatRequest.setUserVerify(userVerify);
    loginWithWeChatRequest.setAuthCode(auth_code);
    BranelinSDKLoginManager.getInstance().loginWithWeChat(getContext(), loginWithWeChatRequest,
            createLoginCallback(view, innerListener, showToast));
  }

  public void loginWithName(final LoginWithNameRequest nameRequest, final BranelinSDKCallback<BranelinSDKAccessToken> callback){
    // Each pattern is only applied when nameRequest is non-null. A null request skips both checks
    // and is passed to loginWithAccount as is. The account must be 4 to 32 characters, all from
    // the character class, because matches() tests the whole string.
    if(nameRequest!=null && !nameRequest.getAccount().matches("[0-9a-zA-Z-_]{4,32}")){
      ToastUtil.center(getContext().getString(R.string.login_name),getContext());
      return;
    }
    // The password rule is the same 6-to-16 rule used for email login and email reset.
    if(nameRequest!=null && !nameRequest.getPassword().matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")){
      ToastUtil.center(getContext().getString(R.string.reg_pass),getContext());
      return;
    }
    addLoadingView();
    BranelinSDKLoginManager.getInstance().loginWithAccount(getContext(), nameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
      @Override
      public void success(BranelinSDKLoginResult loginResult) {
        // The caller's callback receives the token before updateAccessToken(null) runs, which is
        // the reverse of the order in createLoginCallback.
        if (callback != null)
          callback.success(loginResult.getAccessToken());
        updateAccessToken(null);
      }

      @Override
      public void failure(BranelinSDKError branelinSDKError) {
        // The callback is notified before the error is parsed and toasted.
        if(callback != null)
          callback.failure(branelinSDKError);
        parseBranelinSDKError(branelinSDKError, true);
      }
    });
  }

  public void loginWithTwitter(final View view, boolean createAccount,
                                                  String active_code, final InnerListener<BranelinSDKAccessToken,
          BranelinSDKError> innerListener, final boolean showToast) {
                                                          addLoadingView();
    // This follows the same flow as the other third-party logins, with a Twitter request.
    LoginWithTwitterRequest request = new LoginWithTwitterRequest();
    request.setCreateAccount(createAccount);
    request.setActiveCode(active_code);
    BranelinSDKLoginManager.getInstance().loginWithTwitter(getContext(), request,
            createLoginCallback(view, innerListener, showToast));
                                                          }

  /**
   * Shared result handler for the third-party, visitor, device and mobile logins. On success the
   * view is refreshed through updateAccessToken before the listener receives the token. showToast
   * is forwarded to parseBranelinSDKError on failure. view may be null, as loginWithDevice passes.
   */
  BranelinSDKCallback<BranelinSDKLoginResult> createLoginCallback(
          final View view, final InnerListener<BranelinSDKAccessToken, BranelinSDKError> callback,
          final boolean showToast) {
    return new BranelinSDKCallback<BranelinSDKLoginResult>() {
              @Override
              public void success(BranelinSDKLoginResult loginResult) {
                // Refreshing before the callback means a listener that reads view state sees it
                // already updated.
                updateAccessToken(view);
                if (callback != null)
                  callback.onSuccessful(loginResult.getAccessToken());
              }

              @Override
              public void failure(BranelinSDKError branelinSDKError) {
                // showToast only controls parseBranelinSDKError. The listener is told about the
                // failure whether or not a toast is shown.
                parseBranelinSDKError(branelinSDKError, showToast);
                if (callback != null)
                  callback.onFailed(branelinSDKError);
              }
            };
  }

  public void resetPasswordWithMobile(View view, String mobile, String authCode, String password,
                                      String confim_password,
                                      final InnerListener<String, BranelinSDKError> listener){
    // Blank checks run first, then the match between the two passwords, and only then the phone
    // format. A mismatch is therefore reported even when the number is badly formed.
    if( StringUtil.isBlank(mobile) ){
      ToastUtil.center("手机号不能为空",getContext());
      return;
    }
    if(StringUtil.isBlank(authCode)){
      ToastUtil.center("验证码不能为空",getContext());
      return;
    }
    if(StringUtil.isBlank(password) || StringUtil.isBlank(confim_password)){
      ToastUtil.center("密码不能为空", getContext());
      return;
    }

    // The comparison uses the untrimmed strings, so the confirmation must match exactly, including
    // any spaces.
    if(!password.equals(confim_password)){
      ToastUtil.center("前后密码不一致",getContext());
      return;
    }

    if( !mobile.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$") ){
      ToastUtil.center("手机格式不正确",getContext());
      return;
    }
    addLoadingView();
    // All three values are trimmed before sending. The confirmation is only used locally.
    BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(getContext(), mobile.trim(), authCode.trim(),
            password.trim(), new BranelinSDKCallback<String>() {
              @Override
              public void success(String result) {
                removeLoadingView();
                // The listener is called without a null check, so it must not be null.
                listener.onSuccessful(result);
              }

              @Override
              public void failure(BranelinSDKError e) {
                // The listener hears of the failure before the error toast is produced.
                listener.onFailed(e);
                parseBranelinSDKError(e, true);
              }
            });
  }

  public void logout(final InnerListener<String,BranelinSDKError> listener) {
    addLoadingView();
    // The context is cast to Activity. This view must therefore be created with an Activity
    // context, or the cast throws before the SDK is reached.
    BranelinSDKLoginManager.getInstance().logout((Activity) getContext(), new BranelinSDKCallback<String>() {
      @Override
      public void success(String result) {
        removeLoadingView();
        listener.onSuccessful(result);
      }

      @Override
      public void failure(BranelinSDKError e) {
        listener.onFailed(e);
        parseBranelinSDKError(e,true);
      }
    });
  }

  public void resetPasswordWithEmail(View view,
                                     String email, String password,
                                     String confirm_password,
                                     String authCode,
                                     final InnerListener<String, BranelinSDKError> innerListener) {
    // The order is email blank, email format, code blank, password blank, password format, then
    // confirmation. Only the first failing check shows a toast.
    if(StringUtil.isBlank(email)) {
      ToastUtil.center(getContext().getString(R.string.email_isblank),getContext());
      return ;
    }
    if( !email.matches("^[A-Z0-9a-z._%+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$") ){
      ToastUtil.center(getContext().getString(R.string.email_regex),getContext());
      return ;
    }
    if(StringUtil.isBlank(authCode)){
      ToastUtil.center(getContext().getString(R.string.authcode_isblank), getContext());
      return ;
    }
    if(StringUtil.isBlank(password)){
      ToastUtil.center(getContext().getString(R.string.pwd_isblank), getContext());
      return ;
    }
    if( !password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")){
      ToastUtil.center(getContext().getString(R.string.reg_pass),getContext());
      return ;
    }
    // The match is tested after the format check, so the confirmation itself is never checked
    // against the pattern.
    if( !password.equals(confirm_password) ){
      ToastUtil.center(getContext().getString(R.string.pwd_different),getContext());
      return;
    }
    addLoadingView();
    // The SDK takes the password before the auth code, which is the reverse of this method's
    // parameter order.
    BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getContext(), email.trim(), password.trim(),
            authCode.trim(), new BranelinSDKCallback<String>() {
              @Override
              public void success(String result) {
                removeLoadingView();
                innerListener.onSuccessful(result);
              }

              @Override
              public void failure(BranelinSDKError e) {
                innerListener.onFailed(e);
                parseBranelinSDKError(e, true);
              }
            });
  }

  /*===================================================账号关联========================================================*/
  public void linkWithWeChat(View view, boolean forceLink, String authCode,
                             final InnerListener<LinkResult, BranelinSDKError> innerListener,
                             final boolean showToast) {
    // forceLink and authCode are wrapped in a LinkRequest. The Facebook and Google link calls
    // below take no request at all.
    addLoadingView();
    LinkRequest linkRequest = new LinkRequest(forceLink, authCode);
    BranelinSDKLoginManager.getInstance().linkWeChat( getContext(), linkRequest, createLinkCallback(view, innerListener, showToast) );
  }

  public void linkWithFaceBook(View view, final InnerListener<LinkResult, BranelinSDKError> innerListener, final boolean showToast) {
    addLoadingView();
    // The outcome of the Facebook link is handled by the shared createLinkCallback.
    BranelinSDKLoginManager.getInstance().linkFacebook(getContext(), createLinkCallback(view, innerListener, showToast));
  }

  public void linkWithGoogle(View view, final InnerListener<LinkResult, BranelinSDKError> innerListener,
                             final boolean showToast) {
    addLoadingView();
    // The outcome of the Google Play Games link is handled the same way.
    BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getContext(), createLinkCallback(view, innerListener, showToast));
  }

  /**
   * This is the link counterpart of createLoginCallback, except that innerListener is called
   * without a null check and must be supplied.
   */
  private BranelinSDKCallback<LinkResult> createLinkCallback(final View view, final InnerListener<LinkResult,
          BranelinSDKError> innerListener,
                                                             final boolean showToast) {
    return new BranelinSDKCallback<LinkResult>() {
      @Override
      public void success(LinkResult linkResult) {
        // The view is refreshed with the updated token before the link result reaches the
        // listener.
        updateAccessToken(view);
        innerListener.onSuccessful(linkResult);
      }

      @Override
      public void failure(BranelinSDKError branelinSDKError) {
        parseBranelinSDKError(branelinSDKError,showToast);
        innerListener.onFailed(branelinSDKError);
      }
    };
  }

  public void deleteAccount(View view, InnerListener<LogUnlinkInfo, BranelinSDKError> innerListener) {
    addLoadingView();
    // Account deletion has no local checks and always toasts failures.
    BranelinSDKLoginManager.getInstance().deleteAccount(getContext(), new BranelinSDKCallback<LogUnlinkInfo>() {
      @Override
      public void success(LogUnlinkInfo logUnlinkInfo) {
        // Unlike the login callbacks, the listener is notified before updateAccessToken runs.
        // innerListener must not be null.
        innerListener.onSuccessful(logUnlinkInfo);
        updateAccessToken(view);
      }

      @Override
      public void failure(BranelinSDKError branelinSDKError) {
        parseBranelinSDKError(branelinSDKError, true);
        innerListener.onFailed(branelinSDKError);
      }
    });
  }

  public void linkWithMobile(View view, String mobile, String code,
                             boolean oneClick, boolean forceLink, String authCode,
                             InnerListener<LinkResult, BranelinSDKError> innerListener,
                             boolean showToast) {
    addLoadingView();
    // mobile is proved by its SMS code, by the carrier (oneClick) or by authCode.
    LinkWithMobileRequest request = new LinkWithMobileRequest(oneClick, mobile, code, forceLink, authCode);
    // The link result is routed through createLinkCallback, so showToast applies as it does for
    // the other links.
    BranelinSDKLoginManager.getInstance().linkMobile(getContext(), request, createLinkCallback(view, innerListener, showToast));
  }

  /**
   * This maps client codes from a mobile-auth failure onto shared internal errors. It does not
   * touch the loading view and shows no toast.
   */
  public void handleAuthMobileError(BranelinSDKError error, InnerListener<Object, BranelinSDKError> innerListener) {
    switch (error.getClientCode()) {
      // Client code 100000 and codes 101001 through 101015 all collapse into MOBILE_AUTH_ERROR, so
      // the listener cannot tell them apart.
      case 100000 :
      case 101001 :
      case 101002 :
      case 101003 :
      case 101004 :
      case 101005 :
      case 101006 :
      case 101007 :
      case 101008 :
      case 101009 :
      case 101010 :
      case 101011 :
      case 101012 :
      case 101013 :
      case 101014 :
      case 101015 :
        if(innerListener != null)
          innerListener.onFailed(com.ui.core.inner.InternalError.MOBILE_AUTH_ERROR);
        break;
      // Only 101016 and 101018 map to MOBILE_AUTH_CANCEL. Code 101017 is not listed, so it falls
      // to default and the original error is passed on.
      case 101016 :
      case 101018 :
        if(innerListener != null)
          innerListener.onFailed(com.ui.core.inner.InternalError.MOBILE_AUTH_CANCEL);
        break;
      default:
        // Any unlisted code reaches the listener as the original error object. If the listener is
        // null, nothing happens.
        if(innerListener != null)
          innerListener.onFailed(error);
        break;
    }
  }


}
