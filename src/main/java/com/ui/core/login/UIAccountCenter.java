/*
 * Runs an account-center panel that swaps five sub-views it inflates (home, phone entry, four-box
 * SMS code, a shared confirm dialog and an agreement dialog) inside this container to bind a phone
 * number or WeChat, switch or delete the account, and copy the account ID. initView must run once
 * before the other methods, since most of them dereference the views it creates; showAccountCenter
 * then loads linked accounts, refreshes the labels and adds the home view, and clearViewContent
 * tears it all down. Binding first logs in through the chosen channel with archive handling on,
 * and handleAccessToken then either links straight away when no uid comes back or fetches game
 * archives, whose chosen action comes back through showArchive. loginType, uid, ac and phone are
 * state shared by loginAccount, bindAccount and handleAccessToken. The visible text of the bind
 * labels and of the confirm dialog also serves as state that onClick compares against.
 */
package com.ui.core.login;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.ui.core.AccountCenterListener;
import com.ui.core.CommonListener;
import com.ui.core.archive.DigestRequester;
import com.ui.core.archive.ArchiveChooseView;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;
import com.ui.core.utils.ViewUtil;
import com.ui.core.utils.ResourceIdUtil;
import com.ui.core.utils.CountDownUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for most controls; the agreement tick box goes to toggleProtocol
 * instead, so each new clickable view needs a matching branch in onClick. All handlers assume
 * initView has already run.
 */
public class UIAccountCenter extends CommonLoginView implements View.OnClickListener{

    // region 公用
    // 当前用listener
    private AccountCenterListener accountCenterListener;
    // 当前view切换的复用
    RelativeLayout homeContainer;
    /**
     * Resolved from the same id as wechatBindFrame, so it is the WeChat row that gets hidden when
     * WeChat login is disabled.
     */
    LinearLayout wechatItem;
    /**
     * Taken from homeContainer in initView and changed only there, when WeChat is disabled, to
     * shrink the card after the WeChat row is hidden.
     */
    RelativeLayout.LayoutParams homeLayoutParams;
    // endregion
    // 恢复存档 相关参数变量
    TextView titleText;
    /**
     * Created on the first successful archive fetch and reused on later fetches; clearViewContent
     * does not reset it.
     */
    private ArchiveChooseView archiveView;
    /**
     * Filled by handleAccessToken from the verify result. A blank value sends the flow straight to
     * bindAccount; otherwise fetchArchive runs, and in its isWoJv branch it passes this value to
     * the listener's userVerify.
     */
    private String uid;
    /**
     * Auth code taken from the verify result in handleAccessToken. It is later handed to
     * bindAccount or loginAccount when showArchive receives "bind" or "switch", and
     * clearViewContent sets it back to null.
     */
    private String ac;
    //(手机号/微信) 授权登录相关
    private String loginType = "mb_oneKey";
    // endregion
    // Home页 相关view和参数变量
    private View homeView;
    private TextView accountIdText;
    private TextView mobileBindText;
    private TextView wechatBindText;
    // endregion
    // 绑定手机号码 相关view和参数变量
    private View mobileBindView;
    private Button mobileBindButton;
    private EditText mobileInput;
    // endregion
    // 短信验证码 相关view和参数变量
    private View authCodeView;
    private TextView phoneHintText;
    private TextView resendText;
    /**
     * Held so clearViewContent can cancel it; startResendCountdown assigns a new timer each time
     * it runs.
     */
    private CountDownTimer resendCountDown;
    private EditText authCodeEditText;
    private TextView authCodeDigit1;  // 验证码第一位
    private TextView authCodeDigit2;  // 验证码第二位
    private TextView authCodeDigit3;  // 验证码第三位
    private TextView authCodeDigit4;  // 验证码第四位
    /**
     * Boxes in display order; the code watcher writes the i-th character of the input into
     * authCodeDigits[i].
     */
    private TextView[] authCodeDigits; // 验证码数组
    /**
     * Concatenation of the four box texts, rebuilt on every edit. Short input keeps the padding
     * spaces, e.g. typing "12" yields "12" followed by two spaces.
     */
    private String authCodeInput; // 输入的验证码，拼接
    /**
     * Also overwritten in handleAccessToken with the verify result's number, which bindAccount
     * then sends when linking.
     */
    private String phone;  // 手机号码，请求动态验证码时赋值
    // endregion
    // 通用弹出层 相关view和参数变量
    private View toastView;
    private TextView toastText;
    private Button toastConfirmButton;
    private Button toastCancelButton;
    // endregion
    // 协议确认弹出层 相关view和参数变量
    private View protocolDialogView;
    /**
     * Gates code requests in onClick: while it is false, pressing send or resend shows the
     * agreement dialog instead. clearViewContent leaves it unchanged, so an accepted agreement
     * stays accepted for this instance.
     */
    private boolean protocolChecked;
    private ImageView protocolDialogImage;
    // 切换账号界面
    private UIReLogin reLoginView;
    // endregion

    // Constructor
    public UIAccountCenter(@NonNull Context context) {
        // Only builds the container. initView must run before showAccountCenter, clearViewContent
        // or any handler, since they dereference the views it inflates.
        super(context);
    }
    // Life: overwrite
    @Override
    public void clearViewContent() {
        // Cancelling before dropping the reference stops a running timer from writing into
        // resendText after the panel closes.
        if (resendCountDown != null) {
            resendCountDown.cancel();
            resendCountDown = null;
        }
        // The views below are dereferenced directly, so calling this before initView throws a
        // NullPointerException.
        mobileInput.setText("");
        authCodeEditText.setText("");
        phoneHintText.setText("");
        // Restoring this exact label matters: onClick only requests a new SMS code while
        // resendText reads "重新发送", so leaving countdown text here would block sending on the next
        // visit.
        resendText.setText("重新发送");
        resendText.setTextColor(0xffd98c2e);
        // Nulled here so callbacks that finish after closing, such as a late link or login result,
        // notify nobody.
        accountCenterListener = null;
        removeLoadingView();
        // Removing a sub-view that is not currently attached does nothing, so this cleanup works
        // from any screen.
        removeView(homeView);
        removeView(mobileBindView);
        removeView(authCodeView);
        removeView(toastView);
        removeView(protocolDialogView);
        // ac and loginType return to their starting values. uid, phone and authCodeInput keep
        // their last values until the next flow overwrites them.
        ac = null;
        loginType = "mb_oneKey";
    }
    @Override
    public void initView() {
        // Each sub-view is inflated once with no parent and later attached and detached with
        // addView and removeView, so the listeners wired here stay valid across openings.
        homeView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(),"view_acenter1_home"),null);
        // 关闭
        View closeImage = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_iv0"));
        closeImage.setOnClickListener(this::onClick);
        // 一键绑定本机号码
        View mobileBindFrame = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl0"));
        mobileBindFrame.setOnClickListener(this::onClick);
        // 微信绑定账号
        View wechatBindFrame = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl1"));
        wechatBindFrame.setOnClickListener(this::onClick);
        // 账号ID文本赋值
        accountIdText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv0"));
        // 账号复制
        View copyImage = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_iv2"));
        copyImage.setOnClickListener(this::onClick);
        // 手机号码绑定
        mobileBindText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv2"));
        mobileBindText.setOnClickListener(this::onClick);
        // 微信账号绑定
        wechatBindText = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv3"));
        wechatBindText.setOnClickListener(this::onClick);
        // 切换账号
        View switchFrame = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl2"));
        switchFrame.setOnClickListener(this::onClick);
        // 删除账号
        View deleteAccountFrame = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl3"));
        deleteAccountFrame.setOnClickListener(this::onClick);
        // Tapping the root backdrop closes the panel through onClick, except when isWoJv is true.
        homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_root")).setOnClickListener(this::onClick);
        // 联系我们
        homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_contact_us")).setOnClickListener(this::onClick);
        // 微信账户框
        homeContainer = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_rl1"));
        wechatItem = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl1"));
        homeLayoutParams = (RelativeLayout.LayoutParams) homeContainer.getLayoutParams();
        // When WeChat login is disabled, the WeChat row is hidden and the card is resized to fit.
        // It becomes 250 dp high under chenzong_spaceagent, 317 dp otherwise, and 310 dp wide in
        // both cases, converted to pixels by ViewUtil.dp2px.
        if (!WeChatLoginManager.getInstance().isEnable()) {
            wechatItem.setVisibility(GONE);
            // 调整页面
            homeLayoutParams.height = ViewUtil.dp2px(getContext(),chenzong_spaceagent() ? 250F : 317f);
            homeLayoutParams.width = ViewUtil.dp2px(getContext(),310F);
            homeContainer.setLayoutParams(homeLayoutParams);
        }
        // chenzong_spaceagent 下切换显示的控件
        ImageView closeIV = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_iv1"));
        TextView closeTV = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv6"));
        TextView serviceTV = homeView.findViewById(ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv1"));
        // Under chenzong_spaceagent, the close icon is replaced by the close text and serviceTV is
        // hidden.
        if (chenzong_spaceagent()){
            closeIV.setVisibility(GONE);
            closeTV.setVisibility(VISIBLE);
            serviceTV.setVisibility(GONE);
        }

        // 绑定手机号码
        mobileBindView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(),"view_relogin2_mobile"),null);
        // 返回
        View back = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_mb_iv1"));
        back.setOnClickListener(this::onClick);
        // 绑定btn
        mobileBindButton = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_btn0"));
        mobileBindButton.setOnClickListener(this::onClick);
        // Starts disabled with the grey background; the watcher below enables it once eleven
        // characters are entered.
        mobileBindButton.setEnabled(false); // 最开始置灰
        mobileBindButton.setTextColor(0xffffffff);
        mobileBindButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),isWoJv()? "shape_phone_unclick" : "phone_unclick_nine")));
        // 手机号输入框
        mobileInput = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_et0"));
        // 手机图标
        Drawable mobileImage= getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "phone"));
        // Bounds are in pixels: left 15 and right 80 give a 65 by 80 icon drawn at the start of
        // the phone field.
        mobileImage.setBounds(15,0,80,80);
        mobileInput.setCompoundDrawables(mobileImage,null,null,null);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only at exactly eleven trimmed characters. For example,
                // "13812345678" enables it, while ten or twelve characters grey it out again; the
                // characters are not checked for being digits.
                if ((mobileInput.getText().toString().trim()).length() == 11){
                    mobileBindButton.setEnabled(true);
                    mobileBindButton.setTextColor(isWoJv() ? 0xff5a3336 : 0xff6d4c19);
                    mobileBindButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),isWoJv()? "mb_bind_self" : "mb_bind_self_nine")));
                }
                else {
                    mobileBindButton.setEnabled(false);
                    mobileBindButton.setTextColor(0xffffffff);
                    mobileBindButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),isWoJv()? "shape_phone_unclick" : "phone_unclick_nine")));
                }

            }
        });
        // 协议
        TextView protocolText = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"in_re2_protocol_tv0"));
        // The span offsets below depend on this literal: 《用户协议》 occupies characters 10 to 15 and
        // 《隐私政策》 17 to 22, hence the ranges 10-16 and 17-23 with exclusive ends. Editing the text
        // means recomputing them.
        String protocolTextContent = "登录/注册即表示同意《用户协议》和《隐私政策》";
        SpannableString protocolString = new SpannableString(protocolTextContent);
        ClickableSpan userProtocolSpan = new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                openUserProtocol(-1,isWoJv() ? 0xffedb46f : 0xffffe66a);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyProtocolSpan = new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyProtocol(-1,isWoJv() ? 0xffedb46f : 0xffffe66a);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        protocolString.setSpan(userProtocolSpan,10,16,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(privacyProtocolSpan,17,23,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(new ForegroundColorSpan(0xffedb46f),10,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(new ForegroundColorSpan(0xffedb46f),17,23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(protocolString);
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // 协议勾选按钮
        protocolDialogImage = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"in_re2_protocol_iv0"));
        // The tick box updates protocolChecked and its image through toggleProtocol rather than
        // through onClick.
        protocolDialogImage.setOnClickListener(this::toggleProtocol);
        // title
        titleText = mobileBindView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_tv0"));
        titleText.setText("手机号码绑定");

        // 验证码
        authCodeView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(),"view_auth_code"),null);
        // 返回
        View authCodeBack = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"iv_authcode_back"));
        authCodeBack.setOnClickListener(this::onClick);
        // 关闭 x
        View authCodeClose = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"iv_mobile_auth_close2"));
        authCodeClose.setOnClickListener(this::onClick);
        // 当前发送手机号码文本
        phoneHintText = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_send2"));
        // 底部重新发送
        resendText = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_send3"));
        resendText.setOnClickListener(this::onClick);
        // 联系客服
        View service = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"auth_code_in_kefu"));
        service.setOnClickListener(this::onClick);
        // 验证码输入框
        authCodeEditText = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"et_authcode"));
        authCodeDigit1 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_authcode1"));
        authCodeDigit2 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_authcode2"));
        authCodeDigit3 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_authcode3"));
        authCodeDigit4 = authCodeView.findViewById(ResourceIdUtil.getIdId(getContext(),"tv_authcode4"));
        // The order matters, because afterTextChanged writes character i into authCodeDigits[i].
        authCodeDigits = new TextView[]{authCodeDigit1,authCodeDigit2,authCodeDigit3,authCodeDigit4};
        authCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Five trailing spaces pad the input so that, even after one leading token is
                // dropped, the token list still has at least four entries for the four boxes,
                // including for empty input.
                String inputAC = s + "     ";
                // Splitting on the empty pattern yields one single-character token per character,
                // e.g. "12" plus padding gives "1", "2" and five spaces.
                String[] acArray = inputAC.split("");
                List<String> acList = Arrays.asList(acArray);
                List<String> newList = new ArrayList<>(acList);
                // A first token that StringUtil.isBlank reports as blank is dropped; this can be a
                // leading empty token from split or a leading space.
                if (StringUtil.isBlank(newList.get(0))){
                    newList.remove(0);
                }
                authCodeInput = "";
                // Only the first four tokens are shown, so characters after the fourth are
                // ignored. Each box is reset to the unselected background, and its text is
                // appended to authCodeInput.
                for (int i = 0; i < 4; i++) {
                    authCodeDigits[i].setText(newList.get(i));
                    authCodeDigits[i].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"shape_authcode_nochose")));
                    authCodeInput += authCodeDigits[i].getText().toString();
                }
                // Highlights box 0 plus every filled box among the first three and the box after
                // it. For "12", boxes 0, 1 and 2 get the highlighted background, while box 3,
                // holding a padding space, stays plain and marks where the next digit goes.
                for (int i = 0; i < 3; i++) {
                    authCodeDigits[0].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"shape_authcode_bg")));
                    if (!StringUtil.isBlank(authCodeDigits[i].getText().toString())){
                        authCodeDigits[i].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"shape_authcode_bg")));
                        authCodeDigits[i+1].setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"shape_authcode_bg")));
                    }
                }
                // A filled fourth box submits immediately: the keyboard is hidden, loginType
                // becomes mb_code and phone is rebuilt from the hint text.
                if (!StringUtil.isBlank(authCodeDigit4.getText().toString())){
                    // 验证码4位授权登录
                    ViewUtil.hideKeyboard(getContext(),authCodeView);
                    loginType = "mb_code";
                    String phoneNum = phoneHintText.getText().toString();
                    // Strips the spaces added by startResendCountdown, turning "138 1234 5678"
                    // back into "13812345678".
                    phone = phoneNum.replaceAll(" ","");
                    // showArchive is true here, so a successful login continues into
                    // handleAccessToken's bind or archive path rather than an account switch.
                    loginAccount(true, null);
                }
            }
        });

        // toast
        toastView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(),"view_toast"),null);
        toastText = toastView.findViewById(ResourceIdUtil.getIdId(getContext(),"toast_tv0"));
        toastConfirmButton = toastView.findViewById(ResourceIdUtil.getIdId(getContext(),"toast_btn0"));
        toastConfirmButton.setOnClickListener(this::onClick);
        toastCancelButton = toastView.findViewById(ResourceIdUtil.getIdId(getContext(),"toast_btn1"));
        toastCancelButton.setOnClickListener(this::onClick);

        // 协议
        protocolDialogView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(),"dialog_re2_protocol"),null);
        // The offsets follow this literal: 《用户协议》 sits at characters 14 to 19 and 《隐私条款》 at 22 to
        // 27, hence the ranges 14-20 and 22-28 with exclusive ends.
        SpannableString dialogProtocolString = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私条款》");
        ClickableSpan dialogUserProtocolSpan = new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                openUserProtocol(-1,isWoJv() ? 0xffedb46f : 0xffffe66a);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan dialogPrivacyProtocolSpan = new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyProtocol(-1,isWoJv() ? 0xffedb46f : 0xffffe66a);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        dialogProtocolString.setSpan(dialogUserProtocolSpan,14,20,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogProtocolString.setSpan(dialogPrivacyProtocolSpan,22,28,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogProtocolString.setSpan(new ForegroundColorSpan(isWoJv() ? 0xffedb46f : 0xfff4c13f),14,20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogProtocolString.setSpan(new ForegroundColorSpan(isWoJv() ? 0xffedb46f : 0xfff4c13f),22,28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView dialogProtocolText = protocolDialogView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_dia_pro_tv0"));
        dialogProtocolText.setText(dialogProtocolString);
        dialogProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // btn
        View dialogDisagree = protocolDialogView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_dia_pro_btn0"));
        dialogDisagree.setOnClickListener(this::onClick);
        View dialogAgree = protocolDialogView.findViewById(ResourceIdUtil.getIdId(getContext(),"re2_dia_pro_btn1"));
        dialogAgree.setOnClickListener(this::onClick);
    }
    // Target
    // 协议勾选状态切换
    private void toggleProtocol(View view){
        // Hands the current flag and both image ids to readProtocol and stores its result as the
        // new flag.
        protocolChecked = readProtocol(protocolChecked,
                protocolDialogImage,
                ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"),
                ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));
    }
    private void startResendCountdown(){
        // reset count
        resendCountDown = CountDownUtil.createCountDown(getContext(),resendText,"重新发送",0xff999999,0xffd98c2e,60);
        resendCountDown.start();
        // 跳转auth code
        StringBuilder phoneNum = new StringBuilder(mobileInput.getText().toString());
        phoneNum.insert(3," ");
        phoneNum.insert(8," ");
        phoneHintText.setText(phoneNum.toString());
        // Moves from phone entry to the code screen; this runs on both the success and the
        // tolerated-failure branch of the code request.
        removeView(mobileBindView);
        addView(authCodeView);
    }
    /**
     * Links the account just logged in to the channel named by loginType ("mb_oneKey", "mb_code"
     * or "wechat"); any other value does nothing. The parameter ac shadows the field and carries
     * the auth code from handleAccessToken or showArchive.
     */
    private void bindAccount(String ac){
        switch (loginType){
            case "mb_oneKey":
            case "mb_code":
                // Both phone variants share one call. The fourth argument is true only for
                // mb_oneKey, and phone and authCodeInput hold the values from the last code entry
                // or verify result.
                linkWithMobile(null,
                        phone,
                        authCodeInput,
                        "mb_oneKey".equals(loginType),
                        true,
                        ac,
                        new InnerListener<LinkResult, BranelinSDKError>() {
                            @Override
                            public void onSuccessful(LinkResult linkResult) {
                                // Notifies the listener, then shows the shared dialog with only a
                                // confirm button. Its "绑定成功" text makes onClick's confirm branch
                                // close the whole panel.
                                if (accountCenterListener != null) {
                                    accountCenterListener.linkSuccess();
                                }
                                toastText.setText("绑定成功");
                                toastConfirmButton.setText("确定");
                                toastCancelButton.setVisibility(GONE);
                                addView(toastView);
                            }
                            @Override
                            public void onFailed(BranelinSDKError error) {
                                // Errors go through handleAuthMobileError, whose callbacks decide
                                // what the user sees; its success callback is empty.
                                handleAuthMobileError(error, new InnerListener<Object, BranelinSDKError>() {
                                    @Override
                                    public void onSuccessful(Object o) {

                                    }

                                    @Override
                                    public void onFailed(BranelinSDKError error) {
                                        // Domain code 5007 shows the banned-account message and
                                        // 5008 the binding-limit message, each in the confirm-only
                                        // dialog.
                                        if (error.getDomainCode() == 5007) {
                                            toastText.setText("您绑定的账号已被封，请用另一个账号进行绑定。");
                                            toastConfirmButton.setText("确定");
                                            toastCancelButton.setVisibility(GONE);
                                            addView(toastView);
                                        } else if (error.getDomainCode() == 5008){
                                            toastText.setText("该存档绑定次数已超过上限，如需帮助，请联系客服。");
                                            toastConfirmButton.setText("确定");
                                            toastCancelButton.setVisibility(GONE);
                                            addView(toastView);
                                        } else {
                                            // For any other domain code, only the one-key path
                                            // falls back, with a toast and the manual phone
                                            // screen; the code-entry path shows nothing further
                                            // here.
                                            if ("mb_oneKey".equals(loginType)) {
                                                ToastUtil.center("绑定失败，请用其他方式绑定",getContext());
                                                addView(mobileBindView);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(InternalError error) {
                                        // An internal mobile-auth error gets the same fallback to
                                        // the manual phone screen, whatever loginType holds.
                                        if (error == InternalError.MOBILE_AUTH_ERROR) {
                                            ToastUtil.center("绑定失败，请用其他方式绑定",getContext());
                                            addView(mobileBindView);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(InternalError error) {

                            }
                        },
                        true);
                break;
            case "wechat":
                // WeChat linking has the same success handling and the same 5007 and 5008 dialogs,
                // but other errors show nothing here and there is no fallback screen.
                linkWithWeChat(null, true, ac, new InnerListener<LinkResult, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(LinkResult linkResult) {
                        if (accountCenterListener != null) {
                            accountCenterListener.linkSuccess();
                        }
                        toastText.setText("绑定成功");
                        toastCancelButton.setVisibility(GONE);
                        toastConfirmButton.setText("确定");
                        addView(toastView);
                    }

                    @Override
                    public void onFailed(BranelinSDKError error) {
                        if (error.getDomainCode() == 5007) {
                            toastText.setText("您绑定的账号已被封，请用另一个账号进行绑定。");
                            toastConfirmButton.setText("确定");
                            toastCancelButton.setVisibility(GONE);
                            addView(toastView);
                        } else if (error.getDomainCode() == 5008){
                            toastText.setText("该存档绑定次数已超过上限，如需帮助，请联系客服。");
                            toastConfirmButton.setText("确定");
                            toastCancelButton.setVisibility(GONE);
                            addView(toastView);
                        }
                    }

                    @Override
                    public void onFailed(InternalError error) {

                    }
                }, true);
                break;
            default:
                break;
        }
    }
    /**
     * Logs in through the channel in loginType. With showArchive true, the result feeds the bind
     * or archive flow; with false, it counts as an account switch, which handleAccessToken reports
     * through switchSuccess before closing.
     */
    private void loginAccount(boolean showArchive, String ac){
        switch (loginType){
            case "mb_oneKey":
            case "mb_code":
                // The two booleans after authCodeInput are complements: true then false for
                // mb_code, and false then true for mb_oneKey.
                loginWithMobileAuth(null,
                        phone,
                        authCodeInput,
                        !"mb_oneKey".equals(loginType),
                        "mb_oneKey".equals(loginType),
                        false,
                        null,
                        showArchive,
                        ac,
                        new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                            @Override
                            public void onSuccessful(BranelinSDKAccessToken accessToken) {
                                // All five sub-views are detached before the token is handled,
                                // since the next step may open the archive chooser, link the
                                // account or close everything.
                                removeView(homeView);
                                removeView(mobileBindView);
                                removeView(authCodeView);
                                removeView(toastView);
                                removeView(protocolDialogView);
                                handleAccessToken(accessToken,showArchive);
                            }
                            @Override
                            public void onFailed(BranelinSDKError error) {
                                handleAuthMobileError(error, new InnerListener<Object, BranelinSDKError>() {
                                    @Override
                                    public void onSuccessful(Object o) {

                                    }

                                    @Override
                                    public void onFailed(BranelinSDKError error) {
                                        // Domain code 5202 shows the banned-login message with
                                        // only the confirm button visible. Other codes fall back
                                        // to the manual phone screen only on the one-key path.
                                        if (error.getDomainCode() == 5202){
                                            toastText.setText("您登录的账号已被封，请用另一个账号进行登录");
                                            toastCancelButton.setText("取消");
                                            toastConfirmButton.setText("确定");
                                            toastCancelButton.setVisibility(GONE);
                                            addView(toastView);
                                        } else if ("mb_oneKey".equals(loginType)){
                                            ToastUtil.center("绑定失败，请用其他方式绑定",getContext());
                                            addView(mobileBindView);
                                        }
                                    }

                                    @Override
                                    public void onFailed(InternalError error) {
                                        if (error == InternalError.MOBILE_AUTH_ERROR) {
                                            ToastUtil.center("绑定失败，请用其他方式绑定",getContext());
                                            addView(mobileBindView);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(InternalError error) {
                            }
                        },
                        true);
                break;
            case "wechat":
                // WeChat login mirrors the mobile success path; only domain code 5202 produces a
                // dialog, and other failures show nothing here.
                loginWithWeChat(null, false, null, showArchive,
                        ac,
                        new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
                            @Override
                            public void onSuccessful(BranelinSDKAccessToken accessToken) {
                                // home
                                removeView(homeView);
                                // mobile
                                removeView(mobileBindView);
                                // authCode
                                removeView(authCodeView);
                                // toast
                                removeView(toastView);
                                // protocol
                                removeView(protocolDialogView);
                                handleAccessToken(accessToken,showArchive);
                            }

                            @Override
                            public void onFailed(BranelinSDKError error) {
                                if (error.getDomainCode() == 5202){
                                    toastText.setText("您登录的账号已被封，请用另一个账号进行登录");
                                    toastConfirmButton.setText("确定");
                                    toastCancelButton.setVisibility(GONE);
                                    addView(toastView);
                                }
                            }

                            @Override
                            public void onFailed(InternalError error) {

                            }
                        }, true);
                break;
            default:
                break;
        }
    }
    /**
     * Picks the next step after a login. In the bind flow it stores uid, ac and phone from the
     * verify result, then links directly when uid is blank and fetches archives otherwise; in a
     * switch it reports the token and closes the panel.
     */
    private void handleAccessToken(BranelinSDKAccessToken accessToken,boolean showArchive){
        if (showArchive) {
            uid = accessToken.getUserVerifyResult().getUid();
            ac = accessToken.getUserVerifyResult().getAuthCode();
            phone = accessToken.getUserVerifyResult().getPhoneNum();
            if (StringUtil.isBlank(uid)){
                // Passes the ac just stored, so the link uses this login's auth code.
                bindAccount(ac);
            } else {
                fetchArchive();
            }
        } else {
            if (accountCenterListener != null) {
                accountCenterListener.switchSuccess(accessToken);
            }
            // Closing also nulls the listener, which is why switchSuccess has to be called first.
            clearViewContent();
        }
    }
    /**
     * Loads the archives available to the current login. The isWoJv branch hands uid to the
     * listener and leaves the loading view in place here; the other branch fetches digests with
     * the current accessToken's session token and ac.
     */
    private void fetchArchive() {
        if (isWoJv()){
            addLoadingView();
            if (accountCenterListener != null){
                accountCenterListener.userVerify(uid);
            }
        } else {
            addLoadingView();
            DigestRequester.fetchGameFileDigests(getContext(), accessToken.getSessionToken(), ac, new BranelinSDKCallback<String>() {
                @Override
                public void success(String gameArchiveList) {
                    removeLoadingView();
                    // The chooser is created once and reused for retries.
                    if (archiveView == null){
                        archiveView = new ArchiveChooseView(getContext());
                    }
                    archiveView.showArchive(gameArchiveList, new CommonListener<String, Object>() {
                        @Override
                        public void failed(Object msg) {
                        }
                        @Override
                        public void success(String choice) {
                            // The chooser's answer re-enters showArchive, whose "switch", "bind"
                            // and "close" branches continue the flow.
                            showArchive(choice, null);
                        }
                    });
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView();
                    // Builds the "error-" message that showArchive expects. Client-domain errors
                    // use the client message and others the domain message, so a domain message
                    // "busy" gives "error-busy".
                    final String errorMsg = "error-" + (error.getErrorDomain().equals("SDKErrorDomainSDKClient") ? error.getClientMessage() : error.getDomainMessage());
                    showArchive(errorMsg,null);
                    // 存档获取失败上报
                    BranelinSDKEvents.logCustomEvent("sp_getGameFileDigests_failed",new HashMap<String,Object>(){{
                        put("errorCode",error.getErrorDomain().equals("SDKErrorDomainSDKClient") ? error.getClientCode() : error.getDomainCode());
                        put("errorMsg",errorMsg);
                    }});
                }
            });
        }
    }
    /**
     * Hides the home view while UIReLogin handles the switch; UIReLogin is created once and
     * reused.
     */
    private void switchAccount(){
        removeView(homeView);
        if (reLoginView == null) {
            reLoginView = new UIReLogin(getContext());
        }
        reLoginView.showSwitchAccountView(new CommonListener<BranelinSDKAccessToken, Object>() {
            @Override
            public void success(BranelinSDKAccessToken result) {
                // A successful switch notifies the listener and shows the "切换成功" dialog, whose
                // confirm closes the panel; a failure just brings the home view back.
                if (accountCenterListener != null) {
                    accountCenterListener.switchSuccess(result);
                }
                toastText.setText("切换成功");
                toastCancelButton.setVisibility(GONE);
                toastConfirmButton.setText("确定");
                addView(toastView);
            }
            @Override
            public void failed(Object msg) {
                addView(homeView);
            }
        });
    }
    /**
     * Writes the look of the one-key screen into MobileUIConfig's static fields, so it must run
     * before the one-key loginAccount call, as onClick does. Being static, the values persist
     * after this panel closes.
     */
    private void configMobileUi(){
        MobileUIConfig.customUI = true; // 重定制
        // 导航栏
        MobileUIConfig.NavText = "手机号码绑定"; // 导航栏标题
        MobileUIConfig.NavTextColor = isWoJv() ? 0xff5a3336 : 0xff6d4c19; // 导航栏标题颜色
        MobileUIConfig.WebNavTextSizeDp = 18; // 导航文字切换模式的字体大小
        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.NavReturnImgHeight = 20; // 导航区返回按钮的高度
        MobileUIConfig.NavReturnImgWidth = 20;// 导航区返回按钮的宽度
        MobileUIConfig.setWebNavColor = isWoJv() ? 0xffedb46f : 0xffffe66a; // web导航栏返回文字和箭头的颜色
        MobileUIConfig.webNavReturnImgPath = "chevron_left"; // 导航栏返回按钮的图片路径
        // slogan
        MobileUIConfig.SloganTextColor = 0xff999999; // slogan字体颜色
        MobileUIConfig.SloganOffsetY = 25; // slogan距离上边距
        // 手机号码
        MobileUIConfig.NumberColor = isWoJv() ? 0xff5a3336 : 0xff6d4c19;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.NumFieldOffsetY = 47;
        // 登陆/认证/绑定
        MobileUIConfig.LogBtnText = "一键绑定本机号";
        MobileUIConfig.LogBtnTextColor = isWoJv() ? 0xff5a3336 : 0xff6d4c19;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 50;
        MobileUIConfig.LogBtnWidth = 270;
        MobileUIConfig.LogBtnOffsetY = 96;
        MobileUIConfig.LogBtnBackgroundPath = isWoJv() ?  "mb_bind_self" : "mb_bind_self_nine";
        MobileUIConfig.PrivacyOffsetY = 226; // 协议距离上边距
        // checkbox
        MobileUIConfig.UncheckedImgPath = "weixuanzhong"; // 未选中的图片
        MobileUIConfig.CheckedImgPath = "xuanzhong"; // 选中的图片
        // 文字
        MobileUIConfig.AppPrivacyColorFir = 0xff222222;
        MobileUIConfig.AppPrivacyColorSec = isWoJv() ? 0xffedb46f : 0xffffe66a;
        MobileUIConfig.PrivacyBefore = "同意";
        MobileUIConfig.PrivacyTextSize = 12; // 隐私条款名称的字体大小
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        // The agreement links are read from TermManager each time this runs.
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL(); // 用户协议地址
        MobileUIConfig.AppPrivacyTwoFir = "《隐私协议》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL(); // 隐私协议地址
        // 其他不常修改
        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10; // 运营商后缀与条款文字间距
        // 注册元素
        MobileUIConfig.DialogWidth = 295;
        MobileUIConfig.DialogHeight = 315;
        MobileUIConfig.AuthRegisterXmlConfig = ResourceIdUtil.getLayoutId(getContext(),"view_relogin2_onekey_custom"); // 自定义布局资源文件
        // Cleared first, so only the two entries put below remain in the map.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // 自定义控件点击回调
        MobileUIConfig.AuthRegisterXmlConfigMap.put(ResourceIdUtil.getIdId(getContext(),"re2_onekey_tv1"), new HashMap<String, MobileUIConfig.XmlConfigListener>(){
            {
                put("其他手机号码绑定",new MobileUIConfig.XmlConfigListener(){
                    @Override
                    public void onSuccess() {
                        removeView(homeView);
                        addView(mobileBindView);
                    }
                });
            }
        });
        // The other custom control, re2_onekey_tv0, re-adds the home view.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(ResourceIdUtil.getIdId(getContext(),"re2_onekey_tv0"),new HashMap<String, MobileUIConfig.XmlConfigListener>(){
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess() {
                        addView(homeView);
                    }
                });
            }
        });
    }

    // Refresh: overwrite
    @Override
    public void refreshView() {
        // Labels are reset to the unbound text and then switched to the bound text for each linked
        // type. onClick compares against these exact strings to refuse rebinding, so a label and
        // its check must change together.
        accountIdText.setText("账号ID: "+accountId);
        mobileBindText.setText("绑定手机号码");
        wechatBindText.setText("绑定微信账号");
        if (accountLinkByType(BranelinSDKAccountType.WeChat)){
            wechatBindText.setText("已绑定微信账号");
        }
        // Either one-key or SMS mobile linking counts as a bound phone.
        if (accountLinkByType(BranelinSDKAccountType.MobileOneKey)||accountLinkByType(BranelinSDKAccountType.Mobile)){
            mobileBindText.setText("已绑定手机号码");
        }
    }
    @Override
    public void showAccountCenter(AccountCenterListener acListener) {
        // The linked-account query must succeed before the panel appears; only then are the token
        // refreshed, the labels updated and the listener stored. On failure, parseBranelinSDKError
        // handles the error and nothing is added.
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getContext(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> branelinSDKThirdPartyAccounts) {

                updateAccessToken(null);
                refreshView();

                accountCenterListener = acListener;
                addView(homeView);
                // 上报事件
                BranelinSDKEvents.logCustomEvent("open_account_center",null);
            }
            @Override
            public void failure(BranelinSDKError error) {
                parseBranelinSDKError(error,true);
            }
        });
    }
    // Abstract
    @Override
    public String uiType() {
        return null;
    }
    // Listener: implements
    @Override
    public void showArchive(String msg, CommonListener<String, Object> archiveListener) {
        // Receives the chooser's choice or a fetch error. "switch" logs in without archive
        // handling using ac, "bind" links with ac, "close" cancels and closes, and a message
        // containing "error" shows a retry dialog; the exact matches are checked first.
        if ("switch".equals(msg)){
            // 切换账号
            loginAccount(false, ac);
        } else if ("bind".equals(msg)){
            // 绑定账号
            bindAccount(ac);
        } else if ("close".equals(msg)){
            ToastUtil.center("取消绑定账号",getContext());
            clearViewContent();
        } else if (msg.contains("error")){
            // Only the part between the first and second hyphen is shown. "error-timeout" shows
            // "timeout", "error-" an empty reason, and a message that itself contains a hyphen is
            // cut at that hyphen.
            String errorMsg = msg.split("-", -1)[1];
            // Both buttons are shown: confirm retries fetchArchive and cancel closes the panel,
            // both chosen in onClick by the "获取存档失败，请重试" prefix set here.
            toastText.setText("获取存档失败，请重试："+errorMsg);
            toastConfirmButton.setVisibility(VISIBLE);
            toastCancelButton.setVisibility(VISIBLE);
            addView(toastView);
        }
    }
    @Override
    public void onClick(View view) {
        // Each branch resolves its id by resource name through ResourceIdUtil on every click and
        // compares it to the clicked view's id; the first match wins.
        if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_iv0")) {
            clearViewContent();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_root")) {
            // With isWoJv, a backdrop tap is ignored and the panel stays open.
            if (isWoJv()) {
                return;
            }
            clearViewContent();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_iv2")) {
            // 复制账号
            String puidAiid = BranelinSDKCore.getPuid(getContext()) + "-" + accountId;
            // The copied text is the puid, a hyphen and the account ID; for example, puid "p1" and
            // ID 42 give "p1-42".
            ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", puidAiid);
            cm.setPrimaryClip(clipData);
            ToastUtil.center("复制成功", getContext());
            BranelinSDKEvents.logCustomEvent("click_account_center_copy",null);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv2")||view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl0")) {
            // 绑定手机号码
            if ("已绑定手机号码".equals(mobileBindText.getText().toString())){
                // The label text set by refreshView serves as the bound check, so an already-bound
                // account gets a toast and no new flow.
                ToastUtil.center("已绑定", getContext());
                return;
            }
            // 一键授权登录
            removeView(homeView);
            // Selects the one-key channel and configures its screen before logging in with
            // showArchive true, so a successful login continues into binding.
            loginType = "mb_oneKey";
            configMobileUi();
            loginAccount(true, null);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_tv3")||view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl1")) {
            // 绑定微信账号
            if ("已绑定微信账号".equals(wechatBindText.getText().toString())){
                ToastUtil.center("已绑定", getContext());
                return;
            }
            // 微信授权登录
            loginType = "wechat";
            // WeChat also starts with a login in bind mode, but unlike the phone path the home
            // view stays attached here.
            loginAccount(true, null);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl2")) {
            // 切换账号 游客统一认证提示框
            if (isTouristOnly()) {
                // Tourist-only accounts see a confirm dialog first. Characters 21 to 24 of the
                // "qiehuan" string are coloured red, so that resource must be at least 25
                // characters long. Confirm reaches switchAccount only if its text contains the
                // phrase checked in the confirm branch.
                String msg = getContext().getResources().getString(ResourceIdUtil.getStringId(getContext(),"qiehuan"));
                SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                builder.setSpan(new ForegroundColorSpan(0xffff0000), 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toastText.setText(builder);
                toastConfirmButton.setText("切换");
                toastCancelButton.setText("不切换");
                toastConfirmButton.setVisibility(VISIBLE);
                toastCancelButton.setVisibility(VISIBLE);
                addView(toastView);
                return;
            }
            switchAccount();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"acenter1_home_fl3")) {
            // 删除账号
            toastText.setText("删除账号后会清空当前账号的存档数据、账号绑定和实名信息，且无法找回。您确定要删除账号吗？");
            // This wording is also the key that the confirm branch matches ("您确定要删除账号吗"), so
            // changing it means updating both places.
            toastConfirmButton.setText("确定");
            toastCancelButton.setText("取消");
            toastConfirmButton.setVisibility(VISIBLE);
            toastCancelButton.setVisibility(VISIBLE);
            addView(toastView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"ar1_iv0")) {
            // 关闭
            clearViewContent();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"iv_authcode_back")) {
            // 返回-返回mobileBindView
            removeView(authCodeView);
            // Going back from the code screen returns to phone entry without cancelling the
            // countdown, so resendText keeps counting.
            addView(mobileBindView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"iv_mobile_auth_close2")) {
            // 关闭
            clearViewContent();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"auth_code_in_kefu")) {
            // 联系客服
            openCustomer();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"re2_btn0")||view.getId() == ResourceIdUtil.getIdId(getContext(),"tv_send3")) {
            // 获取验证码——动态或重新发送
            if (!protocolChecked) {
                // 未勾选协议，弹出协议确认框
                addView(protocolDialogView);
                // Returns before the keyboard is hidden; the user accepts or declines in the
                // dialog and then presses send again.
                return;
            }
            // A request is allowed only while resendText shows "重新发送"; during a countdown the user
            // is sent to the code screen instead.
            if ("重新发送".equals(resendText.getText().toString())) {
                // The code is requested for the raw typed number, and the success toast echoes
                // that number unformatted.
                fetchMobileAuthCode(mobileInput.getText().toString(), new InnerListener<String, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(String pubKey) {
                        ToastUtil.center("已发送至：" + mobileInput.getText().toString(), getContext());
                        startResendCountdown();
                    }

                    @Override
                    public void onFailed(BranelinSDKError error) {

                    }

                    @Override
                    public void onFailed(InternalError error) {
                        // AUTH_FETCH_ERROR still starts the countdown and opens the code screen;
                        // other failures leave the user on the current screen.
                        if (error == InternalError.AUTH_FETCH_ERROR) {
                            startResendCountdown();
                        }
                    }
                });
            } else {
                ToastUtil.center("等待上一个验证码接收完毕，再发送",getContext());
                removeView(mobileBindView);
                addView(authCodeView);
            }
            // 隐藏键盘
            ViewUtil.hideKeyboard(getContext(), view);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"toast_btn0")) {
            // Confirm is dispatched on the dialog's current text, which each opener set. The
            // checks run in order, and the dialog is removed afterwards in every case.
            String toastTips = toastText.getText().toString();
            // all
            if (toastTips.contains("获取存档失败，请重试")){
                // Retries with the uid and ac kept from the last handleAccessToken call.
                fetchArchive();
            } else if (toastTips.equals("删除成功")
                    || toastTips.equals("绑定成功")
                    || toastTips.equals("切换成功")
            ) {
                // 清空
                clearViewContent();
            } else if (toastTips.contains("切换账号将导致游客状态的数据丢失")){
                // 切换账号
                switchAccount();
            } else if (toastTips.contains("您确定要删除账号吗")) {
                // 删除账号
                deleteAccount(homeView,new InnerListener<LogUnlinkInfo, BranelinSDKError>() {
                    @Override
                    public void onSuccessful(LogUnlinkInfo logUnlinkInfo) {
                        if (accountCenterListener != null) {
                            accountCenterListener.deleteSuccess();
                        }
                        ToastUtil.center("删除成功",getContext());
                        clearViewContent();
                    }

                    @Override
                    public void onFailed(BranelinSDKError error) {

                    }

                    @Override
                    public void onFailed(InternalError error) {

                    }
                });
            }
            // Runs after every branch, including those that already called clearViewContent;
            // removing a detached view again has no effect.
            removeView(toastView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"toast_btn1")) {
            // Cancel on the archive-error dialog abandons the whole flow; on other dialogs it only
            // closes the dialog.
            if (toastText.getText().toString().contains("获取存档失败，请重试")) {
                // 获取存档失败-清空
                clearViewContent();
            }
            // 关闭
            removeView(toastView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"re2_mb_iv1")) {
            // 手机-返回
            refreshView();
            // refreshView runs before returning home, so the bind labels reflect any link made in
            // the meantime.
            removeView(mobileBindView);
            addView(homeView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"re2_dia_pro_btn0")) {
            // 协议-关闭
            removeView(protocolDialogView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"re2_dia_pro_btn1")) {
            // 协议弹窗-确认
            protocolChecked = readProtocol(false,
                    protocolDialogImage,
                    ResourceIdUtil.getDrawableId(getContext(), "relogin2_weixuan"),
                    ResourceIdUtil.getDrawableId(getContext(), "relogin2_xuanzhong"));
            // Unlike toggleProtocol, this passes false rather than the current flag before closing
            // the dialog; the user still has to press send again.
            removeView(protocolDialogView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(),"tv_contact_us")) {
            openCustomer();
        }
    }
}
