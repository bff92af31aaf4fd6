/*
 * Tests logins and links through six outside platforms. Four of them sign in without a screen:
 * their identities are set through PlatformSignIn and the call completes directly. Google Play
 * Games and Facebook start a sign-in activity from GameActivity. For these, throughScreen starts
 * the call, then plays the screen the game started and feeds its result back before the Outcome is
 * read. Before each test nobody is signed in on any platform, and GameActivity is given a Google
 * client id.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.stub.signin.PlatformSignIn;
import com.branelin.testing.GameActivity;
import com.branelin.testing.Outcome;
import com.branelin.testing.SDKServerRule;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Job 5: logins with Google Play Games, Facebook, Twitter, WeChat, HMS and Oppo, and their links (job 6). */
public class ThirdPartyLoginTest extends LoginTestBase {
    /**
     * Screen-based sign-ins run on this activity so the intents it starts can be read back through
     * its shadow.
     */
    private GameActivity game;

    @Before
    public void nobodySignedIn() throws Exception {
        // Every platform identity is cleared through static setters, so users signed in by one
        // test do not carry into the next.
        for (String platform : new String[]{"twitter", "wechat", "hms", "oppo"}) {
            PlatformSignIn.setIdentity(platform, null, null, null);
        }
        GoogleSignIn.setUser(null, null, null);
        LoginManager.setUser(null, null, null, null);
        // The overrides are set before the activity is built. The cancel test shows that the plain
        // activity, which lacks this client id, fails Google login with 100002.
        GameActivity.overrides = new JSONObject().put("google_play_games_client_id", "client-1");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Plays the sign-in screen the game started, if any, and hands the game its answer. */
    private boolean answerScreen() {
        // Returns false when the game has started nothing yet, so the wait keeps going.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        try {
            // Builds the started screen's class by name with the same intent and runs it through
            // setup, so the screen sets its result code and data.
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
            // Hands that result back to the game as the answer to the exact intent it started.
            shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            // A started component whose class cannot be loaded fails the test.
            throw new AssertionError(e);
        }
        return true;
    }

    private Outcome throughScreen(Consumer<BranelinSDKCallback> call) {
        // The call must start before any screen is answered, since the sign-in screen only appears
        // once the SDK starts it.
        Outcome outcome = Outcome.start(call);
        // Waits until one screen has been played. A flow that starts a second screen needs another
        // await, as the sign-in-required case shows.
        SDKServerRule.await(this::answerScreen);
        return outcome;
    }

    private String wechatLogin(LoginWithWeChatRequest request) {
        return login(cb -> sdk.loginWithWeChat(activity, request, cb)).getUid();
    }

    @Test
    public void eachPlatformLogsInItsUser() {
        PlatformSignIn.setIdentity("twitter", "t1", "token-t1", "Tom");
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        PlatformSignIn.setIdentity("hms", "h1", "token-h1", "Hu");
        PlatformSignIn.setIdentity("oppo", "o1", "token-o1", "Oz");
        GoogleSignIn.setUser("g1", "id-token-g1", "Gina");
        LoginManager.setUser("f1", "fb-token-f1", "Fay", null);
        List<String> types = new ArrayList<>();
        // Each direct platform logs in through create, so the server may make a new account. The
        // resulting account type names the platform as the server spells it.
        types.add(login(cb -> sdk.loginWithTwitter(activity, create(new LoginWithTwitterRequest()), cb)).getAccount_type());
        types.add(login(cb -> sdk.loginWithWeChat(activity, create(new LoginWithWeChatRequest()), cb)).getAccount_type());
        types.add(login(cb -> sdk.loginWithHms(activity, create(new LoginWithHmsRequest()), cb)).getAccount_type());
        types.add(login(cb -> sdk.loginWithOppoNet(activity, create(new LoginWithOppoNetRequest()), cb)).getAccount_type());
        // The screen-based logins run on game and are unwrapped with get once their screen has
        // been answered.
        BranelinSDKLoginResult google = throughScreen(cb -> sdk.loginWithGooglePlayGame(game, create(new LoginWithGooglePlayGameRequest()), cb)).get();
        BranelinSDKLoginResult facebook = throughScreen(cb -> sdk.loginWithFacebook(game, create(new LoginWithFacebookRequest()), cb)).get();
        types.add(google.getAccessToken().getAccount_type());
        types.add(facebook.getAccessToken().getAccount_type());
        assertEquals(List.of("TWITTER", "WECHAT", "HUAWEI", "OPPO_NET", "GOOGLE_PLAY_GAME", "FACEBOOK"), types);
    }

    @Test
    public void platformsLinkToTheCurrentAccountAndShowInLinkAccountInfo() {
        // Linking needs a current account, so a device login comes first.
        loginDevice();
        GoogleSignIn.setUser("g1", "id-token-g1", "Gina");
        LoginManager.setUser("f1", "fb-token-f1", "Fay", null);
        PlatformSignIn.setIdentity("twitter", "t1", "token-t1", "Tom");
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        throughScreen(cb -> sdk.linkGooglePlayGame(game, cb)).get();
        throughScreen(cb -> sdk.linkFacebook(game, cb)).get();
        ok(cb -> sdk.linkTwitter(activity, cb));
        ok(cb -> sdk.linkWeChat(activity, cb));

        List<BranelinSDKThirdPartyAccount> links = ok(cb -> sdk.linkAccountInfo(activity, cb));
        List<String> linked = new ArrayList<>();
        for (BranelinSDKThirdPartyAccount link : links) {
            linked.add(link.getType().getName() + " " + link.getId() + " " + link.getNickname());
        }
        // The first entry is the device link from the login, so the comparison starts at index 1.
        // Each link carries the id and nickname set for its platform above.
        assertEquals(List.of("GOOGLE_PLAY_GAME g1 Gina", "FACEBOOK f1 Fay", "TWITTER t1 Tom", "WECHAT w1 Wei"), linked.subList(1, linked.size()));
    }

    @Test
    public void facebookSignsInSilentlyWithItsLiveTokenElseAutoLoginKeepsTheDevice() {
        LoginManager.setUser("f1", "fb-token-f1", "Fay", null);
        BranelinSDKLoginResult fay = throughScreen(cb -> sdk.loginWithFacebook(game, create(new LoginWithFacebookRequest()), cb)).get();
        // Re-login after the Facebook login needs no new screen, since the Facebook user still
        // holds a live token.
        assertEquals(fay.getAccessToken().getUid(), login(cb -> sdk.reLoginFlow(game, cb)).getUid());

        sdk.clearLoginInfo(game);
        LoginManager.getInstance().logOut();
        // With login info cleared and Facebook logged out, the Facebook-priority auto-login has no
        // token to use and ends on a device account.
        assertEquals("DEVICE", login(cb -> sdk.autoLoginAndLinkWithFacebookPriority(game, cb)).getAccount_type());
    }

    @Test
    public void cancelledSignInsFailAsOperateCanceledAndGoogleNeedsItsClientId() {
        // With no identity set, the sign-in counts as cancelled: client code 100001 with the
        // message Operate Canceled.
        BranelinSDKError cancelled = error(cb -> sdk.loginWithTwitter(activity, null, cb));
        assertEquals(100001, cancelled.getClientCode());
        assertEquals("Operate Canceled", cancelled.getClientMessage());
        // The screen-based platforms report the same cancel code when their screen answers with no
        // user.
        assertEquals(100001, throughScreen(cb -> sdk.loginWithGooglePlayGame(game, null, cb)).failure().getClientCode());
        assertEquals(100001, throughScreen(cb -> sdk.loginWithFacebook(game, null, cb)).failure().getClientCode());
        // The plain activity has no Google client id, so the call fails with 100002 before any
        // screen starts.
        assertEquals(100002, error(cb -> sdk.loginWithGooglePlayGame(activity, null, cb)).getClientCode());

        // a sign-in screen that keeps answering "sign-in required" fails after the last options
        GoogleSignIn.setNoUserAnswer(CommonStatusCodes.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED");
        Outcome required = throughScreen(cb -> sdk.loginWithGooglePlayGame(game, null, cb));
        // The first sign-in-required answer leads to a further screen. That screen must be played
        // too before the failure carries SIGN_IN_REQUIRED as its client code.
        SDKServerRule.await(this::answerScreen);
        assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, required.failure().getClientCode());
    }

    @Test
    public void weChatVerifiesItsUserThenLogsInOrLinksByTheAuthCode() {
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        // The identity first logs in to make the account it owns. The device login after it
        // becomes current.
        String wei = wechatLogin(create(new LoginWithWeChatRequest()));
        BranelinSDKAccessToken device = loginDevice();

        LoginWithWeChatRequest verify = new LoginWithWeChatRequest();
        // With user verify set, the call only reports the account that owns the identity and an
        // auth code. The current login stays the device one.
        verify.setUserVerify(true);
        BranelinSDKAccessToken.UserVerifyResult owner = login(cb -> sdk.loginWithWeChat(activity, verify, cb)).getUserVerifyResult();
        assertEquals(wei, owner.getUid());
        assertEquals(device.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());

        PlatformSignIn.setIdentity("wechat", "w9", "token-w9", "Nine");
        // Verifying an identity that owns no account still yields an auth code. Clearing the
        // identity next shows that the link relies on that code alone.
        String authCode = login(cb -> sdk.loginWithWeChat(activity, verify, cb)).getUserVerifyResult().getAuthCode();
        PlatformSignIn.setIdentity("wechat", null, null, null);
        ok(cb -> sdk.linkWeChat(activity, new LinkRequest(false, authCode), cb));
        assertNotNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat));

        LoginWithWeChatRequest switchTo = new LoginWithWeChatRequest();
        // The auth code from the first verification switches the login to the account that owns
        // that identity.
        switchTo.setAuthCode(owner.getAuthCode());
        assertEquals(wei, wechatLogin(switchTo));
    }

    @Test
    public void autoLoginWithPriorityLinksThePlatformOrSwitchesToItsAccount() {
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        String wei = wechatLogin(create(new LoginWithWeChatRequest()));
        // Forgets the local login, so the priority auto-login must decide afresh.
        sdk.clearLoginInfo(activity);
        // When the signed-in identity already owns an account, priority auto-login switches to
        // that account.
        assertEquals(wei, login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb)).getUid());

        sdk.clearLoginInfo(activity);
        PlatformSignIn.setIdentity("wechat", "w2", "token-w2", "Two");
        // An identity that owns no account leads to a device account with the identity linked to
        // it.
        BranelinSDKAccessToken device = login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb));
        assertEquals("DEVICE", device.getAccount_type());
        assertEquals("w2", device.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat).getId());

        sdk.clearLoginInfo(activity);
        PlatformSignIn.setIdentity("wechat", null, null, null);
        // With no identity signed in, priority auto-login falls back to the device account made
        // just before.
        assertEquals(device.getUid(), login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb)).getUid());
    }
}
