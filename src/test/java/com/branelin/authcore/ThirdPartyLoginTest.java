package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;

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
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.stub.signin.PlatformSignIn;
import com.branelin.testing.Outcome;
import com.branelin.testing.SDKServerRule;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 5: logins with Google Play Games, Facebook, Twitter, WeChat, HMS and Oppo, and their links (job 6). */
public class ThirdPartyLoginTest extends LoginTestBase {
    private GameActivity game;

    /** A game's activity: it hands its results to Facebook's login and has the settings given. */
    public static class GameActivity extends Activity {
        static AssetManager settings;

        @Override
        public AssetManager getAssets() {
            return settings != null ? settings : super.getAssets();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            FacebookLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** The SDK's settings with a Google client id set. */
    private AssetManager settingsWithGoogleClientId() throws Exception {
        String text;
        try (InputStream in = activity.getAssets().open("sdkinfo.res")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"google_play_games_client_id\": \"\"", "\"google_play_games_client_id\": \"client-1\"");
        }
        File apk = File.createTempFile("settings", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/sdkinfo.res"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }

    @Before
    public void nobodySignedIn() throws Exception {
        for (String platform : new String[]{"twitter", "wechat", "hms", "oppo"}) {
            PlatformSignIn.setIdentity(platform, null, null, null);
        }
        GoogleSignIn.setUser(null, null, null);
        LoginManager.setUser(null, null, null, null);
        GameActivity.settings = settingsWithGoogleClientId();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Plays the sign-in screen the game started, if any, and hands the game its answer. */
    private boolean answerScreen() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    private Outcome throughScreen(Consumer<BranelinSDKCallback> call) {
        Outcome outcome = Outcome.start(call);
        SDKServerRule.await(this::answerScreen);
        return outcome;
    }

    private BranelinSDKAccessToken google(String id) {
        GoogleSignIn.setUser(id, "id-token-" + id, "Gina " + id);
        BranelinSDKLoginResult result = throughScreen(cb -> sdk.loginWithGooglePlayGame(game, create(new LoginWithGooglePlayGameRequest()), cb)).get();
        return result.getAccessToken();
    }

    private BranelinSDKAccessToken facebook(String id) {
        LoginManager.setUser(id, "fb-token-" + id, "Fay " + id, null);
        BranelinSDKLoginResult result = throughScreen(cb -> sdk.loginWithFacebook(game, create(new LoginWithFacebookRequest()), cb)).get();
        return result.getAccessToken();
    }

    /** A platform of the shared sign-in stand-in: its name there, its account type, its login. */
    private record Platform(String name, String type, BiConsumer<Activity, BranelinSDKCallback> login) {
    }

    private final List<Platform> platforms = List.of(
            new Platform("twitter", "TWITTER", (a, cb) -> sdk.loginWithTwitter(a, create(new LoginWithTwitterRequest()), cb)),
            new Platform("wechat", "WECHAT", (a, cb) -> sdk.loginWithWeChat(a, create(new LoginWithWeChatRequest()), cb)),
            new Platform("hms", "HUAWEI", (a, cb) -> sdk.loginWithHms(a, create(new LoginWithHmsRequest()), cb)),
            new Platform("oppo", "OPPO_NET", (a, cb) -> sdk.loginWithOppoNet(a, create(new LoginWithOppoNetRequest()), cb)));

    private BranelinSDKAccessToken signInOn(Platform platform, String id) {
        PlatformSignIn.setIdentity(platform.name(), id, "token-" + id, "Nick " + id);
        return login(cb -> platform.login().accept(activity, cb));
    }

    @Test
    public void eachPlatformLogsInTwoUsersAsTwoAccounts() {
        List<String> uids = new ArrayList<>();
        for (Platform platform : platforms) {
            BranelinSDKAccessToken first = signInOn(platform, platform.name() + "-1");
            BranelinSDKAccessToken second = signInOn(platform, platform.name() + "-2");
            assertEquals(platform.type(), first.getAccount_type());
            assertNotEquals(first.getUid(), second.getUid());
            assertEquals(first.getUid(), signInOn(platform, platform.name() + "-1").getUid());
            uids.add(first.getUid());
        }
        BranelinSDKAccessToken gina = google("g1");
        assertEquals("GOOGLE_PLAY_GAME", gina.getAccount_type());
        assertNotEquals(gina.getUid(), google("g2").getUid());
        BranelinSDKAccessToken fay = facebook("f1");
        assertEquals("FACEBOOK", fay.getAccount_type());
        assertNotEquals(fay.getUid(), facebook("f2").getUid());
        uids.add(gina.getUid());
        uids.add(fay.getUid());
        assertEquals(6, uids.stream().distinct().count());
    }

    @Test
    public void platformsLinkToTheCurrentAccountAndShowInLinkAccountInfo() {
        BranelinSDKAccessToken device = loginDevice();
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
        assertEquals("DEVICE", links.get(0).getType().getName());
        assertEquals(List.of("GOOGLE_PLAY_GAME g1 Gina", "FACEBOOK f1 Fay", "TWITTER t1 Tom", "WECHAT w1 Wei"), linked.subList(1, linked.size()));
        assertEquals(device.getUid(), signInOn(platforms.get(1), "w1").getUid());
    }

    @Test
    public void cancelledSignInsFailAsOperateCanceledAndGoogleNeedsItsClientId() {
        for (Platform platform : platforms) {
            BranelinSDKError cancelled = error(cb -> platform.login().accept(activity, cb));
            assertEquals(100001, cancelled.getClientCode());
            assertEquals("Operate Canceled", cancelled.getClientMessage());
        }
        assertEquals(100001, throughScreen(cb -> sdk.loginWithGooglePlayGame(game, null, cb)).failure().getClientCode());
        assertEquals(100001, throughScreen(cb -> sdk.loginWithFacebook(game, null, cb)).failure().getClientCode());

        BranelinSDKError noClientId = error(cb -> sdk.loginWithGooglePlayGame(activity, null, cb));
        assertEquals(100002, noClientId.getClientCode());
        assertEquals("SDKErrorDomainSDKClient", noClientId.getErrorDomain());
    }

    @Test
    public void weChatVerifiesItsUserThenLogsInOrLinksByTheAuthCode() {
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        BranelinSDKAccessToken wei = signInOn(platforms.get(1), "w1");
        BranelinSDKAccessToken device = loginDevice();

        LoginWithWeChatRequest verify = new LoginWithWeChatRequest();
        verify.setUserVerify(true);
        BranelinSDKAccessToken.UserVerifyResult owner = login(cb -> sdk.loginWithWeChat(activity, verify, cb)).getUserVerifyResult();
        assertEquals(wei.getUid(), owner.getUid());
        assertEquals(device.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());

        PlatformSignIn.setIdentity("wechat", "w9", "token-w9", "Nine");
        String authCode = login(cb -> sdk.loginWithWeChat(activity, verify, cb)).getUserVerifyResult().getAuthCode();
        PlatformSignIn.setIdentity("wechat", null, null, null);
        ok(cb -> sdk.linkWeChat(activity, new LinkRequest(false, authCode), cb));
        assertNotNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat));

        LoginWithWeChatRequest switchTo = new LoginWithWeChatRequest();
        switchTo.setAuthCode(owner.getAuthCode());
        assertEquals(wei.getUid(), login(cb -> sdk.loginWithWeChat(activity, switchTo, cb)).getUid());
        assertEquals(5001, error(cb -> sdk.loginWithWeChat(activity, switchTo, cb)).getDomainCode());
    }

    @Test
    public void autoLoginWithPriorityLinksThePlatformOrSwitchesToItsAccount() {
        PlatformSignIn.setIdentity("wechat", "w1", "token-w1", "Wei");
        BranelinSDKAccessToken wei = signInOn(platforms.get(1), "w1");
        sdk.clearLoginInfo(activity);
        assertEquals(wei.getUid(), login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb)).getUid());

        sdk.clearLoginInfo(activity);
        PlatformSignIn.setIdentity("wechat", "w2", "token-w2", "Two");
        BranelinSDKAccessToken device = login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb));
        assertEquals("DEVICE", device.getAccount_type());
        assertEquals("w2", device.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat).getId());

        sdk.clearLoginInfo(activity);
        PlatformSignIn.setIdentity("wechat", null, null, null);
        BranelinSDKAccessToken cancelled = login(cb -> sdk.autoLoginAndLinkWithWeChatPriority(activity, cb));
        assertEquals(device.getUid(), cancelled.getUid());
        assertFalse(cancelled.isNew_account());
    }
}
