/*
 * Runs a re-login and account-switch flow inside a CommonLoginView. initView inflates every page
 * and wires its clicks, and onClick sends each tap to WeChat, one-key mobile, SMS-code or visitor
 * login, customer service, or a page change. autoLoginTouristWithUI first verifies a stored
 * session and shows the home page only when that fails; showSwitchAccountView shows the home page
 * at once in its switch layout. Every successful login goes through onLoginSuccess, which notifies
 * switchListener or successListener and then resets inputs, timer, listeners and pages through
 * clearViewContent. initView must run before anything else, since every other method reads the
 * views it sets.
 */
package com.ui.core.login;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.View.inflate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.ui.core.CommonListener;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;
import com.ui.core.utils.CountDownUtil;
import com.ui.core.utils.ResourceIdUtil;
import com.ui.core.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Re-login screen that builds its pages once in initView: home, phone input, code entry, agreement
 * dialog and blocked-account toast. It moves between them by adding and removing those views.
 */
public class UIReLogin extends CommonLoginView implements View.OnClickListener {

    /**
     * Only hands the context up; the pages are built later, in initView.
     */
    public UIReLogin(Context context) {
        super(context);
    }

    /**
     * The home page; autoLoginTouristWithUI adds it after a failed verification,
     * showSwitchAccountView adds it directly, and the back taps from the mobile and one-key pages
     * add it again.
     */
    private View homeView;
    /**
     * Kept for the chenzong_spaceagent restyling in initView, which turns this WeChat button into
     * a phone-number button.
     */
    LinearLayout wechatLayout;
    ImageView wechatIcon;
    TextView wechatText;
    /**
     * Hidden and resized only by refreshView, in switch mode when chenzong_spaceagent is true.
     */
    LinearLayout optionLayout;
    RelativeLayout bottomLayout;

    /**
     * Pages that are never inflated again; onClick and the login callbacks switch between them
     * with addView and removeView, and clearViewContent removes them all.
     */
    private View mobileView;
    private View authCodeView;
    private View protocolDialog;
    private View toastView;

    private ImageView homeIcon;
    private TextView homeText;
    private TextView visitorText;
    private ImageView mobileIcon;
    private ImageView switchIcon;

    /**
     * Each page has its own agreement box and flag, so ticking one leaves the other unticked.
     */
    private ImageView mobileProtocolCheck;
    private ImageView homeProtocolCheck;

    /**
     * Filled once in initView with fixed text; the toast's only visible button just removes the
     * toast view.
     */
    private TextView toastText;
    private Button toastButton;

    /**
     * Its trimmed length controls loginButton, and its raw text is what fetchMobileAuthCode
     * receives and what showAuthCodeView formats for display.
     */
    private EditText phoneInput;
    private Button loginButton;

    /**
     * Shows the number with spaces; the code watcher reads the number back from here, not from
     * phoneInput, when it submits.
     */
    private TextView phoneText;
    /**
     * Its text doubles as state: "重新发送" means a new code may be requested, and any other text
     * means the countdown is still running.
     */
    private TextView resendText;
    /**
     * Typing lands here; its watcher copies the first four characters into the four digit boxes.
     */
    private EditText codeInput;
    private TextView codeDigit1;
    private TextView codeDigit2;
    private TextView codeDigit3;
    private TextView codeDigit4;
    /**
     * The same four views as codeDigit1 to codeDigit4, in order, so the watcher can loop over them
     * by index.
     */
    private TextView[] codeDigits;

    /**
     * Built in initView only when isWoJv is true; otherwise all three stay null.
     */
    View customLoadingView;
    ImageView loadingImage;
    AnimationDrawable loadingAnimation;

    /**
     * Start unticked on each new instance; only the box taps and the dialog's agree button change
     * them, and clearViewContent leaves them as they are.
     */
    private boolean mobileProtocolChecked;
    private boolean homeProtocolChecked;
    /**
     * Set by showAuthCodeView; clearViewContent cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;

    // 协议弹窗同意后勾选首页协议（true）还是手机号页协议（false）
    boolean homeProtocolPending = true;

    /**
     * 回调监听
     */
    private CommonListener<BranelinSDKAccessToken, BranelinSDKError> successListener;
    /**
     * Non-null only from showSwitchAccountView until clearViewContent. While it is set,
     * refreshView shows the switch layout, and onLoginSuccess reports to it instead of
     * successListener.
     */
    private CommonListener<BranelinSDKAccessToken, Object> switchListener;

    /**
     * Must run once before any other method here, because every other method reads the fields it
     * sets.
     */
    @Override
    public void initView() {
        // All pages are inflated once here and then only added or removed. Their fields stay valid
        // for the life of this view.
        homeView = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_relogin2_home"), null);
        // The same view receives this click listener and is also kept as wechatLayout for the
        // layout changes below.
        homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll0")).setOnClickListener(this);
        wechatLayout = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll0"));
        wechatIcon = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_honm_wechat_icon"));
        wechatText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_tv_wechat_login"));
        // relogin2_home_iv1 is the one-key mobile button; its onClick branch starts one-key login
        // at once and does not read homeProtocolChecked.
        homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_iv1")).setOnClickListener(this);
        mobileIcon = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_iv1"));
        // The visitor login link; it is hidden under isWoJv and again by refreshView in switch
        // mode.
        visitorText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_tv0"));
        visitorText.setOnClickListener(this);
        if (isWoJv()) {
            visitorText.setVisibility(View.GONE);
        }
        // relogin2_home_ll4 and the code page's auth_code_in_kefu share one onClick branch that
        // opens customer service.
        homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll4")).setOnClickListener(this);
        homeProtocolCheck = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "in_re2_protocol_iv0"));
        // toggleHomeProtocol does not read the view it receives; it flips homeProtocolChecked and
        // the box image through readProtocol.
        homeProtocolCheck.setOnClickListener(v -> toggleHomeProtocol(v));
        TextView homeProClick = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "in_re2_protocol_tv0"));
        SpannableString homeProStr = new SpannableString("登录/注册即表示同意《用户协议》和《隐私政策》");
        // Each span calls openUserProtocol with -1 and a colour chosen by isWoJv; updateDrawState
        // turns off the default underline, so only the colour span marks the link.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserProtocol(-1, isWoJv() ? -1198993 : -6550);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Same as userSpan, but opens the privacy page.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyProtocol(-1, isWoJv() ? -1198993 : -6550);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Both colour spans use the same value whatever isWoJv returns, unlike the dialog text
        // further down, whose colour depends on isWoJv.
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan( -1198993);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(-1198993);
        // Offsets are UTF-16 indices into the literal above. The prefix "登录/注册即表示同意" is 10
        // characters, so 《用户协议》 covers 10..16, "和" sits at 16, and 《隐私政策》 covers 17..23. Any edit
        // to the text must move these offsets with it.
        homeProStr.setSpan(userSpan,10,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        homeProStr.setSpan(privacySpan,17,23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        homeProStr.setSpan(userColorSpan,10,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        homeProStr.setSpan(privacyColorSpan,17,23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        homeProClick.setText(homeProStr);
        // Without LinkMovementMethod the ClickableSpans do not receive taps.
        homeProClick.setMovementMethod(LinkMovementMethod.getInstance());
        // Shown only in switch mode; its tap reports a cancel to switchListener and then resets
        // the whole view.
        switchIcon = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_home_iv2"));
        switchIcon.setOnClickListener(this);
        homeIcon = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_iv0"));
        homeText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_tv1"));
        optionLayout = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll1"));
        bottomLayout = homeView.findViewById(ResourceIdUtil.getIdId(getContext(), "relogin2_home_rl1"));

        // When chenzong_spaceagent is true, the home page is restyled: the WeChat button becomes a
        // phone-number button, and onClick sends taps on it to one-key login instead of WeChat.
        if (chenzong_spaceagent()){
            homeIcon.setVisibility(GONE);
            homeText.setVisibility(VISIBLE);
            homeText.setText("登录账号");
            wechatLayout.setBackgroundResource(ResourceIdUtil.getDrawableId(getContext(), "mb_bind_self_nine"));
            wechatIcon.setVisibility(GONE);
            wechatText.setText("手机号码登录");
            wechatText.setTextColor(-9614311);
            mobileIcon.setVisibility(GONE);

            // The cast requires visitorText's parent to give LinearLayout.LayoutParams; any other
            // parent type makes this line throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)visitorText.getLayoutParams();
            // setMarginStart exists only from API 17. Older devices keep their start margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(0);
            }
            visitorText.setLayoutParams(params);
        }

        // The mobile page: a phone field, an agreement box, a login button and a back button.
        mobileView = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_relogin2_mobile"), null);
        mobileProtocolCheck = mobileView.findViewById(ResourceIdUtil.getIdId(getContext(), "in_re2_protocol_iv0"));
        mobileProtocolCheck.setOnClickListener(v -> toggleMobileProtocol(v));
        loginButton = mobileView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_btn0"));
        loginButton.setOnClickListener(this);
        // This starting state matches the watcher's not-11-characters branch, so the button looks
        // the same before any typing as after deleting a digit.
        loginButton.setEnabled(false);
        loginButton.setTextColor(-1);
        loginButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), isWoJv() ? "shape_phone_unclick" : "phone_unclick_nine")));
        phoneInput = mobileView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_et0"));
        Drawable drawable = getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "phone"));
        // setCompoundDrawables draws nothing unless bounds are set. This gives the icon a 15px
        // left offset and a 20dp height.
        drawable.setBounds(15,0, ViewUtil.dp2px(getContext(), 20),  ViewUtil.dp2px(getContext(), 20));
        phoneInput.setCompoundDrawables(drawable,null,null,null);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled only when the trimmed input is exactly 11
                // characters. Any other length greys it out again.
                if (phoneInput.getText().toString().trim().length() == 11) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(isWoJv() ? -10865866 : -9614311);
                    loginButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), isWoJv() ? "mb_bind_self" : "mb_bind_self_nine")));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(-1);
                    loginButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), isWoJv() ? "shape_phone_unclick" : "phone_unclick_nine")));
                }
            }
        });
        TextView mobileProClick = mobileView.findViewById(ResourceIdUtil.getIdId(getContext(), "in_re2_protocol_tv0"));
        // This reuses the same SpannableString as the home page, so both pages open the same user
        // and privacy handlers.
        mobileProClick.setText(homeProStr);
        mobileProClick.setMovementMethod(LinkMovementMethod.getInstance());
        // re2_mb_iv1 is the mobile page's back button; onClick runs refreshView and returns to the
        // home page.
        mobileView.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_mb_iv1")).setOnClickListener(this);
        // The code page's back, close, customer-service and resend views all go through onClick;
        // the digit boxes only display text and have no listener.
        authCodeView = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_auth_code"), null);
        authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_authcode_back")).setOnClickListener(this);
        authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_mobile_auth_close2")).setOnClickListener(this);
        authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "auth_code_in_kefu")).setOnClickListener(this);
        resendText = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_send3"));
        resendText.setOnClickListener(this);
        phoneText = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_send2"));
        codeInput = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "et_authcode"));
        codeDigit1 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_authcode1"));
        codeDigit2 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_authcode2"));
        codeDigit3 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_authcode3"));
        codeDigit4 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_authcode4"));
        codeDigits = new TextView[]{codeDigit1, codeDigit2, codeDigit3, codeDigit4};
        // This watcher also fires on setText calls, such as the resets in clearViewContent and in
        // the back button's branch, not only on typing.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five spaces are appended so the split always yields at least four entries, even
                // for empty input. For "12" the boxes get "1", "2", " ", " ". Runtimes that put an
                // empty string first when splitting on "" are handled by removing that leading
                // entry.
                String[] array = (s+"     ").split("");
                List<String> list = Arrays.asList(array);
                List<String> newList = new ArrayList<>(list);
                if (StringUtil.isBlank(newList.get(0))){
                    newList.remove(0);
                }
                String authCode = "";
                // Only the first four characters are shown and joined into authCode. Extra
                // characters typed into codeInput are ignored here.
                for (int i = 0; i < 4; i++) {
                    codeDigits[i].setText(newList.get(i));
                    codeDigits[i].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "shape_authcode_nochose")));
                    // authCode joins the four box texts, so it is the entered code only once all
                    // four boxes hold typed characters, which is when it is used below.
                    authCode += codeDigits[i].getText().toString();
                }
                // The first box is always highlighted. Every filled box highlights itself and the
                // box after it, so the next box to fill is marked. The bound is 3 because i + 1
                // must stay a valid index into the four boxes.
                for (int i = 0; i < 3; i++) {
                    codeDigits[0].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "shape_authcode_bg")));
                    if (!StringUtil.isBlank(codeDigits[i].getText().toString())) {
                        codeDigits[i].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "shape_authcode_bg")));
                        codeDigits[i + 1].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "shape_authcode_bg")));
                    }
                }

                // Submission starts once the fourth box is non-blank. The phone number is read
                // back from phoneText, so the spaces added by showAuthCodeView have to be removed
                // first.
                if (!StringUtil.isBlank(codeDigit4.getText().toString())) {
                    ViewUtil.hideKeyboard(getContext(), authCodeView);
                    String phone = phoneText.getText().toString().replaceAll(" ", "");
                    String finalAuthCode = authCode;
                    // SMS-code login: isMobile true and oneClick false, createAccount from isWoJv,
                    // no active or verify code, and showToast true. A success goes to
                    // onLoginSuccess, which also closes the page.
                    loginWithMobileAuth(authCodeView, phone, finalAuthCode,true, false, isWoJv(), null, false, null, new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                        @Override
                        public void onSuccessful(BranelinSDKAccessToken branelinSDKAccessToken) {
                            onLoginSuccess(branelinSDKAccessToken,0);
                        }
                        @Override
                        public void onFailed(BranelinSDKError branelinSDKError) {
                            hideLoading();
                            // Only domain code 5202 gets feedback here: the toast view from
                            // initView. Other errors just hide the loading view.
                            if (5202 == branelinSDKError.getDomainCode()) {
                                addView(toastView);
                            }
                        }
                        @Override
                        public void onFailed(InternalError internalError) {
                        }
                    }, true);
                }
            }
        });

        // One dialog serves both pages; the agree button reads homeProtocolPending to decide which
        // box to tick.
        protocolDialog = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "dialog_re2_protocol"), null);
        TextView dialogProClick = protocolDialog.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_dia_pro_tv0"));
        // The spans below use fixed offsets into this literal. The prefix "根据平台相关协议规定，需同意" is 14
        // characters, so 《用户协议》 covers 14..20, "以及" covers 20..22 and 《隐私条款》 covers 22..28. Any
        // edit to the text must move the offsets with it.
        SpannableString proStr = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私条款》");
        proStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserProtocol(-1, isWoJv() ? -1198993 : -6550);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },14,20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        proStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyProtocol(-1, isWoJv() ? -1198993 : -6550);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },22,28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        proStr.setSpan(new ForegroundColorSpan(isWoJv() ? -1198993 : -736961),14,20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        proStr.setSpan(new ForegroundColorSpan(isWoJv() ? -1198993 : -736961),22,28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogProClick.setText(proStr);
        dialogProClick.setMovementMethod(LinkMovementMethod.getInstance());
        // btn0 closes the dialog without ticking anything; btn1 ticks the pending box and then
        // closes the dialog.
        protocolDialog.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_dia_pro_btn0")).setOnClickListener(this);
        protocolDialog.findViewById(ResourceIdUtil.getIdId(getContext(), "re2_dia_pro_btn1")).setOnClickListener(this);
        // Shared by every login path that gets domain code 5202; the second button is hidden, and
        // the remaining button closes it.
        toastView = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_toast"), null);
        toastText = toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_tv0"));
        toastText.setText("您登录的账号已被封，请用另一个账号进行登录");
        toastButton = toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_btn0"));
        toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_btn1")).setVisibility(GONE);
        toastButton.setOnClickListener(this);
        toastButton.setText("确定");

        // The loading view and animation exist only in this mode, and showLoading is only called
        // from the same mode check.
        if (isWoJv()) {
            customLoadingView = inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_custom_loading"), null);
            loadingImage = customLoadingView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_loading_custom"));
            loadingAnimation = new AnimationDrawable();
            // Drawables loading_0 to loading_49 must all exist. getIdentifier returns 0 for a
            // missing name, and getDrawable(0) throws. That makes 50 frames of 100 ms, a 5-second
            // loop.
            for (int j = 0; j <= 49; j++) {
                int resId = getContext().getResources().getIdentifier("loading_" + j, "drawable", getContext().getPackageName());
                Drawable frame = getContext().getResources().getDrawable(resId);
                loadingAnimation.addFrame(frame, 100);
            }
            // Loops until hideLoading stops it.
            loadingAnimation.setOneShot(false);
            loadingImage.setImageDrawable(loadingAnimation);
        }
    }

    /**
     * 自动登陆游客 显示 UI
     *
     * @param listener 监听
     */
    @Override
    public void autoLoginTouristWithUI(CommonListener<BranelinSDKAccessToken, BranelinSDKError> listener) {
        // The cached token is cleared before verification, so verifyToken decides the session from
        // scratch.
        updateAccessToken(null);
        // Stored in a field rather than captured, so onLoginSuccess and clearViewContent can reach
        // it; a second call replaces the earlier listener.
        successListener = listener;
        // refreshView changes the home page only when switchListener is set, so here it matters
        // only if a switch session is still open.
        refreshView();
        verifyToken(new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
            @Override
            public void onFailed(InternalError error) {
                // Only TOKEN_NULL shows the home page; for any other internal error no view is
                // added and no listener is called.
                if (error == InternalError.TOKEN_NULL) {
                    addView(homeView);
                    BranelinSDKEvents.logCustomEvent("show_view_login", null);
                }
            }
            @Override
            public void onSuccessful(final BranelinSDKAccessToken token) {
                // The caller is notified before clearViewContent nulls successListener.
                if (successListener != null) {
                    successListener.success(token);
                }
                BranelinSDKEvents.logCustomEvent("game_account_login_client",new HashMap() {
                    {
                        // This reads the inherited accessToken field, not the token argument. The
                        // event is logged before clearViewContent runs.
                        put("account_type",UIReLogin.this.accessToken.getAccount_type());
                    }
                });
                clearViewContent();

                // This starts after clearViewContent, so the view is already reset when the linked
                // accounts come back; a success clears the cached token once more.
                BranelinSDKLoginManager
                        .getInstance()
                        .linkAccountInfo(getContext(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
                            @Override
                            public void success(List<BranelinSDKThirdPartyAccount> branelinSDKThirdPartyAccounts) {
                                updateAccessToken(null);
                            }
                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {

                            }
                        });

            }
            @Override
            public void onFailed(BranelinSDKError branelinSDKError) {
                // Any SDK error from verification falls back to the home page, as TOKEN_NULL does.
                addView(homeView);
                BranelinSDKEvents.logCustomEvent("show_view_login", null);
            }
        });
    }

    /**
     * 切换账号时调整首页展示
     */
    @Override
    public void refreshView() {
        // With no switchListener this method changes nothing, so the home page keeps whatever
        // layout it already has.
        if (switchListener != null) {
            switchIcon.setVisibility(VISIBLE);
            homeIcon.setVisibility(GONE);
            homeText.setVisibility(VISIBLE);
            homeText.setText("切换账号");
            visitorText.setVisibility(GONE);
            if (chenzong_spaceagent()) {
                optionLayout.setVisibility(GONE);
                // The cast requires bottomLayout's parent to give RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                // In this mode the option row is hidden, and the bottom block is resized to
                // 315x230 dp to fill the space.
                params.width = ViewUtil.dp2px(getContext(), 315);
                params.height = ViewUtil.dp2px(getContext(), 230);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * 展示切换窗口
     *
     * @param listener 监听
     */
    @Override
    public void showSwitchAccountView(CommonListener<BranelinSDKAccessToken, Object> listener) {
        // The listener must be set before refreshView, which reads it to choose the switch layout.
        switchListener = listener;
        refreshView();
        // Unlike autoLoginTouristWithUI, no token check runs; the home page appears at once.
        addView(homeView);
    }

    /**
     * 清除所有监听及展示内容
     */
    @Override
    public void clearViewContent() {
        // The timer is cancelled first so it cannot keep updating resendText after the text has
        // been reset below.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Clearing the inputs also fires both watchers: the phone watcher greys the login button,
        // and the code watcher blanks the digit boxes.
        phoneInput.setText("");
        codeInput.setText("");
        phoneText.setText("");
        // The send branch in onClick only requests a code when resendText reads exactly "重新发送".
        // Restoring that text here, after cancelling the timer, lets the next session send
        // straight away.
        resendText.setText("重新发送");
        resendText.setTextColor(-2520018);
        // With both listeners null, a later onLoginSuccess or cancel reports to nobody. Every path
        // that must notify the caller therefore does so before calling this method.
        successListener = null;
        switchListener = null;
        removeLoadingView();
        // Every page is removed, so nothing from this view stays on screen until a new session
        // adds homeView again.
        removeView(mobileView);
        removeView(authCodeView);
        removeView(homeView);
        removeView(toastView);
        removeView(protocolDialog);
        // hideLoading also stops the frame animation when there is one.
        hideLoading();
    }

    /**
     * A fixed tag for this screen type.
     */
    @Override
    public String uiType() {
        return "reLogin$1";
    }

    /**
     * 点击协议勾选框，每点击一次反转勾选状态
     */
    private void toggleHomeProtocol(View view) {
        // readProtocol gets the current flag and the unticked and ticked images; its result
        // becomes the new flag.
        homeProtocolChecked = readProtocol(homeProtocolChecked, homeProtocolCheck, ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"), ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));
    }

    /**
     * Same as toggleHomeProtocol, but for the mobile page's box and flag.
     */
    private void toggleMobileProtocol(View view) {
        mobileProtocolChecked = readProtocol(mobileProtocolChecked, mobileProtocolCheck, ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"), ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));
    }

    /**
     * 展示加载动画
     */
    void showLoading() {
        // The animation starts before the loading view is added; with no animation from initView,
        // the start is skipped.
        removeLoadingView();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        addView(customLoadingView);
    }

    /**
     * 隐藏加载动画
     */
    void hideLoading() {
        // Null only when initView skipped the loading setup because isWoJv was false.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        removeView(customLoadingView);
    }

    @Override
    public void loginWithMobileAuth(View view, String mobile, String authCode, boolean isMobile, boolean oneClick, boolean createAccount, String active_code, boolean userVerify, String auth_code, InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener, boolean showToast) {
        // The request is started first and the loading view is added afterwards, only in the
        // custom-loading mode.
        super.loginWithMobileAuth(view, mobile, authCode, isMobile, oneClick, createAccount, active_code, userVerify, auth_code, innerListener, showToast);
        if (isWoJv()) {
            showLoading();
        }
    }

    /**
     * Same order as loginWithMobileAuth: the request starts first, and the loading view follows
     * only when isWoJv is true.
     */
    @Override
    public void loginWithVisitor(View view, boolean createAccount, String active_code, InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener, boolean showToast) {
        super.loginWithVisitor(view, createAccount, active_code, innerListener, showToast);
        if (isWoJv()) {
            showLoading();
        }
    }

    /**
     * Same order again, for WeChat login.
     */
    @Override
    public void loginWithWeChat(View view, boolean createAccount, String active_code, boolean userVerify, String auth_code, InnerListener<BranelinSDKAccessToken, BranelinSDKError> innerListener, boolean showToast) {
        super.loginWithWeChat(view, createAccount,active_code,userVerify,auth_code,innerListener, showToast);
        if (isWoJv()) {
            showLoading();
        }
    }

    /**
     * The switch listener takes priority over the login listener. The type argument is not read
     * here.
     */
    private void onLoginSuccess(BranelinSDKAccessToken accessToken, int type) {
        // For a switch, the callback runs before the toast; for a login, the toast shows first and
        // then the callback runs.
        if (switchListener != null) {
            switchListener.success(accessToken);
            ToastUtil.center("切换成功",getContext());
        } else if (successListener != null) {
            ToastUtil.center("登录成功",getContext());
            successListener.success(accessToken);
        }
        // Runs in every case, so the page closes even when neither listener is set.
        clearViewContent();
    }

    /**
     *展示授权手机号码验证码
     */
    private void showAuthCodeView() {
        // This is a 60-step countdown on resendText that ends back on "重新发送", the text the send
        // branch checks for.
        countDownTimer = CountDownUtil.createCountDown(getContext(), resendText, "重新发送", -6710887, -2520018, 60);
        countDownTimer.start();
        // The spaces go in at 3, then at 8, counted after the first insert. "13800138000" becomes
        // "138 0013 8000". The login button is only enabled at 11 trimmed characters.
        StringBuilder phone = new StringBuilder(phoneInput.getText().toString());
        phone.insert(3, " ");
        phone.insert(8, " ");
        phoneText.setText(phone.toString());
        // The mobile page is swapped for the code page; phoneInput keeps its text, so going back
        // shows the same number.
        removeView(mobileView);
        addView(authCodeView);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click; a branch is reached only by a view
        // that got this listener in initView.
        if (v.getId() == ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll0")) {
            if (chenzong_spaceagent()){
                //隐藏悬浮窗
                removeView(homeView);
                configureOneKeyUi();
                // One-key request with oneClick true and no number or code; createAccount comes
                // from isWoJv. homeView is passed even though it was just removed.
                loginWithMobileAuth(homeView, null,null,false ,true, isWoJv(), null, false, null, new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(BranelinSDKAccessToken branelinSDKAccessToken) {
                        onLoginSuccess(branelinSDKAccessToken,1);
                    }
                    @Override
                    public void onFailed(BranelinSDKError branelinSDKError) {
                        // The loading view goes first, so it is gone before the fallback page or
                        // toast appears.
                        hideLoading();
                        // handleAuthMobileError sorts the error. Its SDK-error path and its
                        // MOBILE_AUTH_ERROR path both fall back to the manual phone page; any
                        // other internal error shows nothing.
                        handleAuthMobileError(branelinSDKError, new InnerListener<Object, BranelinSDKError>() {
                            @Override
                            public void onSuccessful(Object o) {
                            }
                            @Override
                            public void onFailed(BranelinSDKError branelinSDKError) {
                                // If one-key login fails, the manual phone number page opens as a
                                // fallback.
                                ToastUtil.center("登录失败，请手动输入手机号码进行登录", getContext());
                                addView(mobileView);
                            }

                            @Override
                            public void onFailed(InternalError error) {
                                if (error == InternalError.MOBILE_AUTH_ERROR) {
                                    ToastUtil.center("登录失败，请手动输入手机号码进行登录", getContext());
                                    addView(mobileView);
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailed(InternalError error) {
                    }
                },true);
            }else {
                //展示微信协议的逻辑
                if (!homeProtocolChecked) {
                    // WeChat and visitor login are blocked until the home agreement is ticked. The
                    // dialog's agree button ticks it, and the user must then tap again.
                    homeProtocolPending = true;
                    addView(protocolDialog);
                    return;
                }
                // WeChat login, reached only once the home agreement is ticked; createAccount
                // comes from isWoJv, and a success goes to onLoginSuccess.
                loginWithWeChat(homeView, isWoJv(), null, false, null, new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(BranelinSDKAccessToken branelinSDKAccessToken) {
                        onLoginSuccess(branelinSDKAccessToken,4);
                    }
                    @Override
                    public void onFailed(BranelinSDKError branelinSDKError) {
                        hideLoading();
                        ToastUtil.center("登录失败，请重试", getContext());
                        // Domain code 5202 shows the toast view built in initView, in addition to
                        // the generic failure toast.
                        if (5202 == branelinSDKError.getDomainCode()) {
                            addView(toastView);
                        }
                    }

                    @Override
                    public void onFailed(InternalError error) {

                    }
                }, true);
            }
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "relogin2_home_iv1")) {
            // The home page is removed before the one-key page opens; the back view of the custom
            // one-key layout adds it again.
            removeView(homeView);
            configureOneKeyUi();
            // Same request and error handling as the one-key branch above, which runs when
            // chenzong_spaceagent is true.
            loginWithMobileAuth(homeView, null,null,false ,true, isWoJv(), null, false, null, new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                @Override
                public void onSuccessful(BranelinSDKAccessToken branelinSDKAccessToken) {
                    onLoginSuccess(branelinSDKAccessToken,1);
                }
                @Override
                public void onFailed(BranelinSDKError branelinSDKError) {
                    hideLoading();
                    handleAuthMobileError(branelinSDKError, new InnerListener<Object, BranelinSDKError>() {
                        @Override
                        public void onSuccessful(Object o) {

                        }

                        @Override
                        public void onFailed(BranelinSDKError branelinSDKError) {
                            ToastUtil.center("登录失败，请手动输入手机号码进行登录", getContext());
                            addView(mobileView);
                        }
                        @Override
                        public void onFailed(InternalError error) {
                            if (error == InternalError.MOBILE_AUTH_ERROR) {
                                ToastUtil.center("登录失败，请手动输入手机号码进行登录", getContext());
                                addView(mobileView);
                            }
                        }
                    });
                }
                @Override
                public void onFailed(InternalError error) {
                }
            },true);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "relogin2_home_tv0")) {
            // Visitor login has the same agreement gate as WeChat, and sets the same pending flag.
            if (!homeProtocolChecked) {
                homeProtocolPending = true;
                addView(protocolDialog);
                return;
            }
            // createAccount is always true here, while WeChat and mobile login take it from
            // isWoJv.
            loginWithVisitor(homeView, true, null, new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                @Override
                public void onSuccessful(BranelinSDKAccessToken branelinSDKAccessToken) {
                    onLoginSuccess(branelinSDKAccessToken,3);
                }
                @Override
                public void onFailed(BranelinSDKError branelinSDKError) {
                    hideLoading();
                    ToastUtil.center("登录失败请重试", getContext());
                    // Same 5202 handling as WeChat login: a generic toast first, then the toast
                    // view.
                    if (5202 == branelinSDKError.getDomainCode()) {
                        addView(toastView);
                    }
                }
                @Override
                public void onFailed(InternalError error) {
                }
            }, true);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "relogin2_home_ll4")||v.getId() == ResourceIdUtil.getIdId(getContext(), "auth_code_in_kefu")) {
            openCustomer();
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "iv_authcode_back")) {
            // Clearing codeInput also empties the four digit boxes through the watcher.
            codeInput.setText("");
            removeView(authCodeView);
            addView(mobileView);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "iv_mobile_auth_close2")) {
            // Closing the code page runs the full reset, listeners included, so the session ends
            // here.
            clearViewContent();
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "tv_send3") || v.getId() == ResourceIdUtil.getIdId(getContext(), "re2_btn0")) {
            // The send link and the login button share this branch, so both require the
            // mobile-page agreement.
            if (!mobileProtocolChecked) {
                homeProtocolPending = false;
                addView(protocolDialog);
                return;
            }
            // While the countdown is running, the previous code's view is reopened without a new
            // request.
            if ("重新发送".equals(resendText.getText().toString())) {
                // The raw input is sent, without the spaces that showAuthCodeView adds only for
                // display.
                fetchMobileAuthCode(phoneInput.getText().toString(), new InnerListener<String, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(String msg) {
                        ToastUtil.center("已发送至：" + phoneInput.getText().toString(),getContext());
                        showAuthCodeView();
                    }

                    @Override
                    public void onFailed(BranelinSDKError error) {

                    }

                    @Override
                    public void onFailed(InternalError error) {
                        // On AUTH_FETCH_ERROR the code page still opens and the countdown still
                        // starts. On an SDK error the user stays on the mobile page.
                        if (error == InternalError.AUTH_FETCH_ERROR) {
                            showAuthCodeView();
                        }
                    }
                });
            } else {
                ToastUtil.center("等待上一个验证码接收完毕，再发送",getContext());
                removeView(mobileView);
                addView(authCodeView);
            }
            // Skipped when the agreement dialog was shown, since that path returns first.
            ViewUtil.hideKeyboard(getContext(), v);

        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "re2_dia_pro_btn0")) {
            // Cancel closes the dialog and leaves the box unticked; the tap that opened the dialog
            // is not retried.
            removeView(protocolDialog);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "re2_dia_pro_btn1")) {
            // homeProtocolPending was set by the tap that opened the dialog. It is true for WeChat
            // or visitor taps, and false for send or login on the mobile page.
            if (homeProtocolPending) {
                // Passing false instead of the current flag makes agreeing act like a tap on an
                // unticked box.
                homeProtocolChecked = readProtocol(false, homeProtocolCheck, ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"), ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));

            } else {
                mobileProtocolChecked = readProtocol(false, mobileProtocolCheck, ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"), ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));
            }
            removeView(protocolDialog);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "toast_btn0")) {
            removeView(toastView);

        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "re2_mb_iv1")) {
            // refreshView runs again so the switch-mode layout still applies when returning to the
            // home page.
            refreshView();
            removeView(mobileView);
            addView(homeView);
        } else if (v.getId() == ResourceIdUtil.getIdId(getContext(), "re2_home_iv2")) {
            if (switchListener != null) {
                // The cancel is reported before clearViewContent, because that call nulls
                // switchListener.
                switchListener.failed(null);
            }
            clearViewContent();
        }
    }


    /**
     * Sets the one-key page's look, its agreement links and sizes, with colours that follow
     * isWoJv. It also registers listeners for two views in the custom layout. Each call overwrites
     * the earlier values.
     */
    private void configureOneKeyUi() {
        // These are static fields, so they are global state read by the one-key login. This method
        // must run before each loginWithMobileAuth call with oneClick set to true.
        MobileUIConfig.customUI = true;
        MobileUIConfig.NavText = "手机号码登录";
        // Colours use the same isWoJv choice as the mobile page's enabled login button, so the two
        // pages match.
        MobileUIConfig.NavTextColor = isWoJv() ? -10865866 : -9614311;
        MobileUIConfig.WebNavTextSizeDp = 18;
        MobileUIConfig.NavReturnImgHeight = 20;
        MobileUIConfig.NavReturnImgWidth = 20;
        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.setWebNavColor = isWoJv() ? -1198993 : -6550;
        MobileUIConfig.webNavReturnImgPath = "chevron_left";
        MobileUIConfig.SloganTextColor = -6710887;
        MobileUIConfig.SloganOffsetY = 25;
        MobileUIConfig.NumberColor = isWoJv() ? -10865866 : -9614311;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.NumFieldOffsetY = 47;
        MobileUIConfig.LogBtnText = "一键登录本机号";
        MobileUIConfig.LogBtnTextColor = isWoJv() ? -10865866 : -9614311;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 50;
        MobileUIConfig.LogBtnWidth = 270;
        MobileUIConfig.LogBtnOffsetY = 96;
        MobileUIConfig.LogBtnBackgroundPath = isWoJv() ? "mb_bind_self" : "mb_bind_self_nine";
        MobileUIConfig.PrivacyOffsetY = 226;
        MobileUIConfig.UncheckedImgPath = "weixuanzhong";
        MobileUIConfig.CheckedImgPath = "xuanzhong";
        MobileUIConfig.AppPrivacyColorFir = -14540254;
        MobileUIConfig.AppPrivacyColorSec = isWoJv() ? -1198993 : -6550;
        // These strings are plain text for the one-key page and are separate from the
        // SpannableStrings built in initView, so a wording change must be made in both places.
        MobileUIConfig.PrivacyBefore = "登录/注册即表示同意";
        MobileUIConfig.PrivacyTextSize = 12;
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        // The URLs are read from TermManager on each call, so every one-key session gets the
        // current policy links.
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();
        MobileUIConfig.AppPrivacyTwoFir = "《隐私协议》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL();
        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10;
        MobileUIConfig.DialogWidth = 295;
        MobileUIConfig.DialogHeight = 315;
        //自定义布局
        MobileUIConfig.AuthRegisterXmlConfig = ResourceIdUtil.getLayoutId(getContext(), "view_relogin2_onekey_custom");
        int otherNumberId = ResourceIdUtil.getIdId(getContext(), "re2_onekey_tv1");
        int backHomeId = ResourceIdUtil.getIdId(getContext(), "re2_onekey_tv0");
        // The map is cleared first so repeated calls replace the listeners instead of adding to
        // them.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // Tapping the "other number" view on the one-key page leads to the manual phone input
        // page.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(otherNumberId, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                // The listener's onSuccess runs refreshView before adding the mobile page, so the
                // home page keeps its switch layout if the user goes back.
                put("其他手机号码登录",new MobileUIConfig.XmlConfigListener() {

                    @Override
                    public void onSuccess() {
                        refreshView();
                        addView(mobileView);
                    }
                });
            }
        });
        // Tapping re2_onekey_tv0 on the one-key page shows the home view again.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(backHomeId, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("",new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess() {
                        addView(homeView);
                    }
                });
            }
        });
    }
}
