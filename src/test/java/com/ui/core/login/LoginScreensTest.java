package com.ui.core.login;

import static com.branelin.testing.Outcome.ok;
import static com.branelin.testing.SDKServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.testing.GameActivity;
import com.branelin.testing.SDKServerRule;
import com.carrier.auth.OneClickAuth;
import com.ui.core.AccountCenterListener;
import com.ui.core.BranelinSDKUICommon.ManagerType;
import com.ui.core.CommonListener;
import com.ui.core.CommonLoginListener;
import com.ui.core.R;
import com.ui.core.activity.MyWebViewActivity;
import com.ui.core.utils.ResourceIdUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.sdkserver.ArchiveRoutes;
import standin.sdkserver.LoginRoutes;

/**
 * Jobs 19-27: the login screens, opened through BranelinSDKUILoginManager on an Activity and
 * clicked, against the SDK server stand-in, from a fresh start (nobody logged in, no SIM).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * One number serves every phone account in these tests; its SMS code comes from
     * LoginRoutes.codeSentTo.
     */
    private static final String PHONE = "13800138000";
    @Rule
    public SDKServerRule server = new SDKServerRule();
    private final BranelinSDKUILoginManager ui = BranelinSDKUILoginManager.getInstance();
    private final BranelinSDKLoginManager sdk = BranelinSDKLoginManager.getInstance();
    /**
     * News from the account center, in the order the listener received it.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    /** A result a screen reports. */
    static class Got<T, K> implements CommonListener<T, K> {
        /**
         * Both callbacks set done, but only success stores a value, so after a failure result
         * stays null. Tests tell the two apart by the result or by done alone.
         */
        volatile boolean done;
        volatile T result;

        @Override
        public void success(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void failed(K result) {
            done = true;
        }
    }

    /** The common login view's result. */
    static class LoginGot extends Got<BranelinSDKUILoginAccessToken, BranelinSDKError> implements CommonLoginListener {
    }

    /** Records the account center's news in heard. */
    private final AccountCenterListener center = new AccountCenterListener() {
        @Override
        public void linkSuccess() {
            heard.add("link");
        }

        @Override
        public void deleteSuccess() {
        }

        @Override
        public void switchSuccess(BranelinSDKAccessToken accessToken) {
            heard.add("switch " + accessToken.getUid());
        }

        @Override
        public void userVerify(String uid) {
        }
    };

    @Before
    public void freshStart() {
        // History is cleaned as well, so no stored session makes a screen log in by itself, and
        // the SIM is cleared so one-click finds no number.
        CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
        CommonAccountManager.getInstance(null).cleanHistroyAccount();
        OneClickAuth.setSimNumber(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id name on the topmost screen that has one, or null. */
    @SuppressWarnings("unchecked")
    private <V extends View> V onTop(String idName) {
        idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View view = content.getChildAt(i).findViewById(ResourceIdUtil.getIdId(activity, idName));
            if (view != null) {
                return (V) view;
            }
        }
        return null;
    }

    private void click(String idName) {
        View view = onTop(idName);
        assertNotNull(idName, view);
        view.performClick();
        idle();
    }

    /** Taps the login button of the carrier's one-click page, once it shows. */
    private void oneClickLogin() {
        // The one-click page's login button has the platform id button1. It is looked up on the
        // whole activity rather than through onTop, and await waits until the page shows it.
        await(() -> activity.<View>findViewById(android.R.id.button1)).performClick();
        idle();
    }

    private String text(String idName) {
        return ((TextView) onTop(idName)).getText().toString();
    }

    /**
     * Creates a visitor account and makes it current, without any screen.
     */
    private BranelinSDKAccessToken loginVisitor() {
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginResult result = ok(cb -> sdk.loginWithVisitor(activity, request, cb));
        return result.getAccessToken();
    }

    /** A new account of the phone number (by one-click, so the SIM is the number's from now on). */
    private BranelinSDKAccessToken accountOfPhone() {
        OneClickAuth.setSimNumber(PHONE);
        // setCreateAccount lets the login create the account when the number has none.
        LoginWithMobileRequest request = new LoginWithMobileRequest(null, null, false, true);
        request.setCreateAccount(true);
        BranelinSDKLoginResult result = ok(cb -> sdk.loginWithMobile(activity, request, cb));
        return result.getAccessToken();
    }

    private String uid() {
        return BranelinSDKAccessToken.currentAccessToken().getUid();
    }

    /**
     * Only the uri extra of the next started activity. It is null while no activity has been
     * started, which keeps an await on it polling.
     */
    private String startedPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("uri");
    }

    @Test
    public void homeViewLogsInAVisitorOnceTheTermsAreAccepted() {
        Got<BranelinSDKUILoginAccessToken, BranelinSDKError> got = new Got<>();
        ui.showHomeView(activity, got);
        // The visitor button. Before the terms are accepted it shows their dialog instead of
        // logging in.
        click("relogin2_home_tv0");
        assertNotNull("terms not accepted: their dialog", onTop("re2_dia_pro_btn1"));
        assertNull(BranelinSDKAccessToken.currentAccessToken());

        // Once the terms are accepted, the same button logs in, and the home view closes after the
        // listener has its result.
        click("re2_dia_pro_btn1");
        click("relogin2_home_tv0");
        await(() -> got.done);
        assertEquals(uid(), got.result.getAccountId());
        assertEquals("TOURIST", got.result.getLoginType());
        assertNull(onTop("relogin2_home_tv0"));

        // the session is good: the common login view logs in at once
        LoginGot common = new LoginGot();
        ui.showCommonLoginView(activity, common);
        await(() -> common.done);
        assertEquals(got.result.getAccountId(), common.result.getAccountId());
    }

    /** The home view's phone login, by the typed number: one-click finds no SIM and falls over to it. */
    private void openPhoneLogin(CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) {
        // With no SIM number, the phone button's one-click attempt fails with the toast asserted
        // below and the typed-number page opens; the protocol icon is then ticked so the number
        // can be sent.
        ui.showHomeView(activity, listener);
        click("relogin2_home_iv1");
        await(() -> onTop("re2_et0"));
        assertEquals("登录失败，请手动输入手机号码进行登录", ShadowToast.getTextOfLatestToast());
        click("in_re2_protocol_iv0");
    }

    @Test
    public void oneClickPageLeadsToThePhonePageWhoseSmsCodeLogsInAnotherNumber() {
        // The number gets an account, then nobody is logged in and the SIM shows another number,
        // so one-click alone would log in a different account.
        String owner = accountOfPhone().getUid();
        CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
        OneClickAuth.setSimNumber("13900139000");
        Got<BranelinSDKUILoginAccessToken, BranelinSDKError> got = new Got<>();
        ui.showHomeView(activity, got);
        click("relogin2_home_iv1");
        await(() -> onTop("re2_onekey_tv1"));
        // This view on the one-click page closes it and leads to the typed-number page, where the
        // owner's number is typed instead.
        click("re2_onekey_tv1");
        assertNull("the page closed", onTop("re2_onekey_tv1"));
        click("in_re2_protocol_iv0");
        ((EditText) onTop("re2_et0")).setText(PHONE);
        click("re2_btn0");
        await(() -> onTop("et_authcode"));
        ((EditText) onTop("et_authcode")).setText(LoginRoutes.codeSentTo(PHONE));
        await(() -> got.done);
        // The login is that of the typed number's existing account, not a new one for the SIM's
        // number.
        assertEquals(owner, got.result.getAccountId());
        assertEquals("MOBILE", got.result.getLoginType());
    }

    @Test
    public void phoneLoginRefusesAnEmptyOrMalformedNumberWithoutAsking() {
        openPhoneLogin(new Got<>());
        // An empty number is refused by a toast, and the code page never opens.
        click("re2_btn0");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(onTop("et_authcode"));

        ((EditText) onTop("re2_et0")).setText("12345678901");
        click("re2_btn0");
        await(() -> onTop("et_authcode"));
        ((EditText) onTop("et_authcode")).setText(LoginRoutes.codeSentTo("12345678901"));
        idle();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(BranelinSDKAccessToken.currentAccessToken());
    }

    @Test
    public void autoTouristLoginShowsTheHomeViewUnlessTheStoredSessionIsGood() {
        Got<BranelinSDKAccessToken, BranelinSDKError> none = new Got<>();
        // No stored session: the home view opens and the listener stays unanswered.
        ui.autoLoginTouristWithUI(activity, none);
        assertNotNull(onTop("relogin2_home_tv0"));
        assertFalse(none.done);

        String visitor = loginVisitor().getUid();
        Got<BranelinSDKAccessToken, BranelinSDKError> stored = new Got<>();
        // A stored visitor session that the server still accepts logs in without showing the home
        // view.
        ui.autoLoginTouristWithUI(activity, stored);
        await(() -> stored.done);
        assertEquals(visitor, stored.result.getUid());
        assertNull(onTop("relogin2_home_tv0"));

        // Once the server forgets its sessions, the stored one fails; the home view opens again
        // and the listener still gets no failure.
        server.state().sessions.clear();
        Got<BranelinSDKAccessToken, BranelinSDKError> refused = new Got<>();
        ui.autoLoginTouristWithUI(activity, refused);
        await(() -> onTop("relogin2_home_tv0"));
        assertFalse(refused.done);
    }

    @Test
    public void switchAccountLogsInTheNumbersAccountOrReportsTheCancel() {
        // The phone's account is made first and the visitor's second, so the visitor is current
        // when switching begins.
        String owner = accountOfPhone().getUid();
        loginVisitor();
        Got<BranelinSDKAccessToken, Object> got = new Got<>();
        ui.showSwitchAccountView(activity, got);
        // The switch screen hides the visitor button.
        assertEquals("no visitor login when switching", View.GONE, onTop("relogin2_home_tv0").getVisibility());
        // The SIM still has the phone number from accountOfPhone, so one-click logs in that
        // number's account.
        click("relogin2_home_iv1");
        oneClickLogin();
        await(() -> got.done);
        assertEquals(owner, got.result.getUid());
        assertEquals(owner, uid());

        Got<BranelinSDKAccessToken, Object> cancelled = new Got<>();
        ui.showSwitchAccountView(activity, cancelled);
        // Closing the switch screen answers the listener at once, with no await needed.
        click("re2_home_iv2");
        assertTrue(cancelled.done);
        assertNull(onTop("re2_home_iv2"));
    }

    @Test
    public void homeViewKeepsItsGuestFormAfterASwitch() {
        // A switch screen, closed at once, must not leave the next home view without its visitor
        // buttons.
        ui.showSwitchAccountView(activity, new Got<>());
        click("re2_home_iv2");
        ui.showHomeView(activity, new Got<>());
        await(() -> onTop("relogin2_home_tv0"));
        assertEquals(View.VISIBLE, onTop("relogin2_home_tv0").getVisibility());
        assertEquals(View.VISIBLE, onTop("relogin2_home_iv0").getVisibility());
    }

    @Test
    public void dismissCurrViewTakesTheOpenScreenOffAndShowCurrViewPutsItBack() {
        ui.showHomeView(activity, new Got<>());
        await(() -> onTop("relogin2_home_tv0"));
        // dismissCurrView takes the screen off content, and showCurrView puts it back.
        ui.dismissCurrView();
        assertNull(onTop("relogin2_home_tv0"));
        ui.showCurrView();
        assertNotNull(onTop("relogin2_home_tv0"));
    }

    @Test
    public void linkViewAndTheLinkAfterPurchaseDialogBindTheNumber() {
        loginVisitor();
        // The link-after-purchase dialog is a window of its own, not under content, so it is found
        // among the window manager's views; the last one holding the link button is taken.
        ui.showLinkedAfterPurchaseView(activity);
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View dialog = null;
        for (View view : windows.getViews()) {
            dialog = view.findViewById(R.id.linked_after_purchase_link) != null ? view : dialog;
        }
        // Its link button removes the dialog and opens the account center.
        dialog.findViewById(R.id.linked_after_purchase_link).performClick();
        assertFalse(windows.getViews().contains(dialog));
        await(() -> onTop("acenter1_home_fl0"));
        click("acenter1_home_iv0");

        Got<Object, Object> linked = new Got<>();
        ui.showLinkAccountView(activity, linked);
        // the center takes the listener once it is open again
        await(() -> onTop("acenter1_home_fl0"));
        // The SIM number is given only now, so the steps before ran without one.
        OneClickAuth.setSimNumber(PHONE);
        click("acenter1_home_fl0");
        oneClickLogin();
        await(() -> linked.done);
        assertEquals("绑定成功", text("toast_tv0"));
        // The current token then lists the number as its linked Mobile account.
        assertEquals(PHONE, BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
    }

    @Test
    public void deleteViewDeletesTheAccountAfterItsConfirm() {
        String visitor = loginVisitor().getUid();
        Got<Object, Object> deleted = new Got<>();
        ui.showDeleteAccountView(activity, deleted);
        await(() -> onTop("acenter1_home_fl3"));
        click("acenter1_home_fl3");
        // toast_btn1 cancels the confirm and toast_btn0 accepts it; only the accepted delete
        // reaches the server, which then no longer holds the visitor's account.
        click("toast_btn1");
        assertNull("cancelled", onTop("toast_tv0"));
        click("acenter1_home_fl3");
        click("toast_btn0");
        await(() -> deleted.done);
        assertFalse(server.state().accounts.containsKey(visitor));
    }

    @Test
    public void accountCenterCopiesTheIdAndWarnsATouristBeforeSwitching() {
        String owner = accountOfPhone().getUid();
        String visitor = loginVisitor().getUid();
        ui.showAccountCenter(activity, center);
        await(() -> onTop("acenter1_home_fl2"));
        // The copied text is the device's puid and the current uid, joined by a hyphen.
        click("acenter1_home_iv2");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BranelinSDKCore.getPuid(activity) + "-" + visitor, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A visitor switching first gets a warning that has to be confirmed with toast_btn0.
        click("acenter1_home_fl2");
        assertTrue(text("toast_tv0").contains("切换账号将导致游客状态的数据丢失"));
        click("toast_btn0");
        click("relogin2_home_iv1");
        // The SIM holds the phone number, so one-click logs in its owner, and the center reports
        // the switch to that uid.
        oneClickLogin();
        await(() -> !heard.isEmpty());
        assertEquals("switch " + owner, heard.get(0));
    }

    /** The center binds the phone number by one-click. */
    private void bindPhone() {
        // Opens the center, gives one-click the number and binds through it; what follows depends
        // on the archives of the two accounts.
        ui.showAccountCenter(activity, center);
        await(() -> onTop("acenter1_home_fl0"));
        OneClickAuth.setSimNumber(PHONE);
        click("acenter1_home_fl0");
        oneClickLogin();
    }

    @Test
    public void archiveNoneBindsTheNumberToTheCurrentAccount() {
        // The number already has an account, but neither account has a saved archive, so binding
        // links the number to the visitor, who stays current.
        String owner = accountOfPhone().getUid();
        String visitor = loginVisitor().getUid();
        bindPhone();
        await(() -> !heard.isEmpty());
        assertEquals("link", heard.get(0));
        assertEquals(visitor, uid());
        assertNotNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile));
    }

    @Test
    public void archiveSameIsRefused() {
        loginVisitor();
        ui.showAccountCenter(activity, center);
        await(() -> onTop("acenter1_home_fl0"));
        // the number gets linked behind the open center's back
        OneClickAuth.setSimNumber(PHONE);
        // linkMobile binds the number to the visitor directly, so the center's bind then finds it
        // already linked and shows the failure toast instead of reporting a link.
        ok(cb -> sdk.linkMobile(activity, new LinkWithMobileRequest(true, null, null, false, null), cb));
        click("acenter1_home_fl0");
        oneClickLogin();
        await(() -> onTop("toast_tv0"));
        assertEquals("获取存档失败，请重试：操作失败，已经绑定该类型账号", text("toast_tv0"));
        assertTrue(heard.isEmpty());
        // a failure without a reason shows the same toast, with none
        ui.showArchive(activity, "error-");
        idle();
        assertEquals("获取存档失败，请重试：", text("toast_tv0"));
    }

    @Test
    public void archiveDiffShowsBothProgressesAndSwitchesToThePeer() throws Exception {
        String owner = accountOfPhone().getUid();
        String visitor = loginVisitor().getUid();
        // Both accounts get saved archives, so the bind shows the two progresses side by side, and
        // next stays disabled until one is chosen.
        ArchiveRoutes.save(owner, 1_700_000_000_000L, 2, 7, 1);
        ArchiveRoutes.save(visitor, 0, 0, 3, 0);
        bindPhone();
        await(() -> onTop("rl_cundang2"));
        assertEquals("仙踪秘境等级:3 存档上次保存时间:无", text("tv_cundan1_denji") + " " + text("tv_cundan1_shijian"));
        assertEquals("修为:结丹 仙踪秘境等级:7", text("tv_cundan2_xiuwei") + " " + text("tv_cundan2_denji"));
        assertFalse("no choice yet", onTop("tv_archive_next").isEnabled());

        // Choosing the number owner's archive enables next; confirming then switches to that
        // account.
        click("rl_cundang2");
        click("tv_archive_next");
        click("toast_btn0");
        await(() -> !heard.isEmpty());
        assertEquals("switch " + owner, heard.get(0));
        assertEquals(owner, uid());
    }

    @Test
    public void guidePageIsSkippedUnlessTheSettingsAskForIt() {
        // Counts the application's receivers beforehand, so the test can prove that the skipped
        // guide registered none.
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        Got<Object, Object> got = new Got<>();
        // Without show_agree_page in the settings, the guide answers at once and shows nothing.
        ui.showGuidPageView(activity, got, ManagerType.LOGING);
        assertTrue(got.done);
        assertNull(onTop("tv_agree"));
        assertEquals("a guide not shown listens to nothing", receivers, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void guidePageAgreeIsKeptAndASecondDeclineQuits() throws Exception {
        // GameActivity serves settings with show_agree_page on, so the guide is shown on that
        // activity.
        GameActivity.overrides = new JSONObject().put("show_agree_page", true);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        Got<Object, Object> agreed = new Got<>();
        ui.showGuidPageView(activity, agreed, ManagerType.LOGING);
        // A first decline opens a second prompt; agreeing there counts as agreement, and the
        // closed guide unregisters its receivers.
        click("tv_disagree");
        click("tv_agree_two");
        assertTrue(agreed.done);
        assertEquals("the closed guide stops listening", receivers, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
        Got<Object, Object> again = new Got<>();
        // The agreement is kept, so a second guide answers at once.
        ui.showGuidPageView(activity, again, ManagerType.LOGING);
        assertTrue("agreed before", again.done);
        assertNull(onTop("tv_agree"));

        // Clearing the stored preference brings the guide back; declining twice leaves the
        // listener unanswered and kills the process, which ShadowProcess records.
        PreferencesUtil.putBoolean(activity, "already_agree_page", false);
        Got<Object, Object> declined = new Got<>();
        ui.showGuidPageView(activity, declined, ManagerType.LOGING);
        click("tv_disagree");
        click("tv_disagree_two");
        assertFalse(declined.done);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void touristCheckTermsAndCustomerServicePages() {
        // With nobody logged in, isAccountOnlyTourist is already true.
        assertTrue(ui.isAccountOnlyTourist(activity));
        ui.showHomeView(activity, new Got<>());
        // The protocol text holds clickable spans: the first starts the user agreement page, built
        // here to check its title and the page it loads, and the second starts the privacy page.
        Spanned protocol = (Spanned) ((TextView) onTop("in_re2_protocol_tv0")).getText();
        ClickableSpan[] links = protocol.getSpans(0, protocol.length(), ClickableSpan.class);
        links[0].onClick(null);
        MyWebViewActivity terms = Robolectric.buildActivity(MyWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("User Agreement", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1:18080/terms/user", shadowOf((WebView) terms.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        links[1].onClick(null);
        assertEquals("http://127.0.0.1:18080/terms/privacy", startedPage());

        // nobody logged in: the customer service account logs in first
        ui.openCustomerServicePage(activity);
        // startedPage stays null until the customer service login has finished and the page has
        // started; the page's uid is that of the account it logged in.
        String page = await(this::startedPage);
        assertEquals("CUSTOM_SVC", BranelinSDKAccessToken.currentAccessToken().getAccount_type());
        assertEquals("http://127.0.0.1:18080/customer?uid=" + uid(), page);

        String visitor = loginVisitor().getUid();
        // A visitor alone still counts as only a tourist; once the phone number is linked, the
        // account no longer does.
        assertTrue(ui.isAccountOnlyTourist(activity));
        ui.openCustomerServicePage(activity);
        assertEquals("http://127.0.0.1:18080/customer?uid=" + visitor, await(this::startedPage));
        OneClickAuth.setSimNumber(PHONE);
        ok(cb -> sdk.linkMobile(activity, new LinkWithMobileRequest(true, null, null, false, null), cb));
        assertFalse(ui.isAccountOnlyTourist(activity));
    }
}
