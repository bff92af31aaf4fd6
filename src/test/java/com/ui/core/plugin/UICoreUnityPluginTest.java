package com.ui.core.plugin;

import static com.branelin.testing.SDKServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.testing.Outcome;
import com.branelin.testing.SDKServerRule;
import com.carrier.auth.OneClickAuth;
import com.mopub.MopubUnityPlugin;
import com.ui.core.R;
import com.ui.core.realname.RealNameViewTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/**
 * UICoreUnityPlugin's entry points, called as a Unity game does, against the SDK server stand-in;
 * the player taps the SDK's screens. What Unity receives is read from the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UICoreUnityPluginTest {
    @Rule
    public SDKServerRule server = new SDKServerRule();
    private Activity game;

    /** A new start of the game: Unity's activity, read afresh by the bridge, and nobody logged in. */
    @Before
    public void gameStarts() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        UnityPlayer.RECEIVED.clear();
        MopubUnityPlugin.mActivity = game;
        // The plugin keeps its own static context, so it is replaced here by reflection; otherwise
        // its calls would use an Activity left over from an earlier test.
        ReflectionHelpers.setStaticField(UICoreUnityPlugin.class, "context", game);
        // Clearing both the current account and the saved history means the screens start with no
        // account to resume.
        CommonAccountManager.getInstance(null).setCurrentAccount(null, false);
        CommonAccountManager.getInstance(null).cleanHistroyAccount();
    }

    @Test
    public void homeViewLoginSendsTheUiToken() throws Exception {
        UICoreUnityPlugin.showHomeView();
        // Taps in_re2_protocol_iv0 before relogin2_home_tv0; the login this starts is expected to
        // be a tourist one whose uid Unity receives.
        tap(R.id.in_re2_protocol_iv0, R.id.relogin2_home_tv0);
        JSONObject token = new JSONObject(awaitUnity("loginUISuccess"));
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getUid(), token.getString("accountId"));
        assertEquals("TOURIST", token.getString("loginType"));
        assertTrue(UICoreUnityPlugin.isAccountOnlyTourist());
    }

    @Test
    public void autoLoginAndSwitchSendTheSdkToken() throws Exception {
        // an account of the SIM's number, to switch to by one-click
        OneClickAuth.setSimNumber("13800002222");
        // The mobile account is created first so there is something to switch to; visitorLogin
        // then makes the visitor current, and the switch later returns to this account by
        // one-click.
        LoginWithMobileRequest phone = new LoginWithMobileRequest(null, null, false, true);
        phone.setCreateAccount(true);
        Outcome.ok(cb -> BranelinSDKLoginManager.getInstance().loginWithMobile(game, phone, cb));
        String uid = visitorLogin();
        // Expected to resume the visitor that just logged in, so Unity gets that visitor's uid.
        UICoreUnityPlugin.autoLoginTouristWithUI();
        assertEquals(uid, new JSONObject(awaitUnity("autoLoginTouristSuccess")).getString("uid"));
        UICoreUnityPlugin.showSwitchAccountView();
        tap(R.id.in_re2_protocol_iv0, R.id.relogin2_home_iv1, android.R.id.button1);
        JSONObject token = new JSONObject(awaitUnity("switchAccountSuccess"));
        // The sessionToken sent to Unity must equal the SDK's current one, and the current type
        // MOBILE shows the switch landed on the phone account created above.
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getSessionToken(), token.getString("sessionToken"));
        assertEquals("MOBILE", BranelinSDKAccessToken.currentAccessToken().getAccount_type());
    }

    @Test
    public void accountCenterLinkAndDeleteReachUnity() throws Exception {
        visitorLogin();
        // The SIM number is set after the visitor login, so the link attaches this number to the
        // visitor; after that the account is no longer tourist-only.
        OneClickAuth.setSimNumber("13800001111");
        UICoreUnityPlugin.showLinkAccountView();
        tap(R.id.acenter1_home_fl0, android.R.id.button1);
        // Both link and delete send an empty payload, so only the method name tells them apart.
        assertEquals("", awaitUnity("linkAccountViewSuccess"));
        assertFalse(UICoreUnityPlugin.isAccountOnlyTourist());
        tap(R.id.toast_btn0);
        UICoreUnityPlugin.showDeleteAccountView();
        tap(R.id.acenter1_home_fl3, R.id.toast_btn0);
        assertEquals("", awaitUnity("deleteAccountSuccess"));
    }

    @Test
    public void accountCenterSwitchReachesUnity() throws Exception {
        OneClickAuth.setSimNumber("13800003333");
        LoginWithMobileRequest phone = new LoginWithMobileRequest(null, null, false, true);
        phone.setCreateAccount(true);
        Outcome.ok(cb -> BranelinSDKLoginManager.getInstance().loginWithMobile(game, phone, cb));
        // Captured before visitorLogin replaces the current token; this is the uid the
        // account-center switch must return to.
        String owner = BranelinSDKAccessToken.currentAccessToken().getUid();
        visitorLogin();
        UICoreUnityPlugin.showAccountCenter();
        // After its own two taps, the account center goes through the same taps as
        // showSwitchAccountView.
        tap(R.id.acenter1_home_fl2, R.id.toast_btn0, R.id.in_re2_protocol_iv0, R.id.relogin2_home_iv1, android.R.id.button1);
        assertEquals(owner, new JSONObject(awaitUnity("switchAccountSuccess")).getString("uid"));
    }

    @Test
    public void realNameAndGuidePageReachUnity() throws Exception {
        visitorLogin();
        // Verifying first means showRealNameView needs no form and reports success at once.
        RealNameViewTest.verifyAs("张三", RealNameViewTest.ADULT_ID);
        UICoreUnityPlugin.showRealNameView();
        assertEquals("", awaitUnity("showRealNameViewSuccess"));
        UICoreUnityPlugin.showGuidPageView();
        assertEquals("", awaitUnity("showGuidPageViewSuccess"));
    }

    private String visitorLogin() {
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        Outcome.ok(cb -> BranelinSDKLoginManager.getInstance().loginWithVisitor(game, request, cb));
        return BranelinSDKAccessToken.currentAccessToken().getUid();
    }

    /** The payload of the next message Unity receives, which must go to MopubManager's method. */
    private String awaitUnity(String method) {
        // Messages are consumed in arrival order as object, method and payload; removing the head
        // keeps a later awaitUnity from matching an earlier message.
        String[] message = await(() -> UnityPlayer.RECEIVED.isEmpty() ? null : UnityPlayer.RECEIVED.remove(0));
        // Comparing both fields as one array makes a failure show the wrong target and method
        // together.
        assertArrayEquals(new String[]{"MopubManager", method}, new String[]{message[0], message[1]});
        return message[2];
    }

    /** The player taps these views, in turn, once each is on screen. */
    private void tap(int... ids) {
        for (int id : ids) {
            // Views appear only after server replies or screen changes, so each id is awaited
            // rather than assumed present.
            await(() -> game.findViewById(id) != null);
            game.findViewById(id).performClick();
            // Idling the main looper runs the work the click posted before the next id is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
