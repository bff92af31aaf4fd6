/*
 * Tests the session lifecycle: verifying a session token, auto-login reusing the device account,
 * and re-login renewing the session. It also covers the last login type, logout, and the encrypted
 * account history. That history survives a restart until it is cleared or its key is removed, and
 * restart from LoginTestBase stands for a new process between steps.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Job 8 (session tokens), job 9 (auto-login, re-login, last type), job 10 (logout, clearing, history). */
public class SessionTest extends LoginTestBase {

    @Test
    public void verifiesTheSessionToken() {
        BranelinSDKAccessToken device = loginDevice();
        // verifySessionToken yields the uid that owns the token.
        assertEquals(device.getUid(), ok(cb -> sdk.verifySessionToken(activity, device.getSessionToken(), cb)));
    }

    @Test
    public void autoLoginMakesThenKeepsTheDeviceAccountAndReloginSignsInAgain() {
        BranelinSDKAccessToken first = login(cb -> sdk.autoLoginAndLink(activity, cb));
        BranelinSDKAccessToken second = login(cb -> sdk.autoLoginAndLink(activity, cb));
        assertEquals("DEVICE", first.getAccount_type());
        // A second auto-login reuses the stored session instead of making a new one.
        assertEquals(first.getSessionToken(), second.getSessionToken());
        assertSame(BranelinSDKAccountType.Device, sdk.lastLoginType(activity));

        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        assertSame(BranelinSDKAccountType.Email, sdk.lastLoginType(activity));
        BranelinSDKAccessToken again = login(cb -> sdk.reLoginFlow(activity, cb));
        assertEquals(ann.getUid(), again.getUid());
        // reLoginFlow signs in again as the last account, the email one, and gets a new session
        // token.
        assertNotEquals(ann.getSessionToken(), again.getSessionToken());
    }

    @Test
    public void logoutEndsTheSessionAndAutoLoginThenStartsOverOnTheDevice() {
        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        assertEquals("success", ok(cb -> sdk.logout(activity, cb)));
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        // After logout the server rejects the old token with domain code 5006. A second logout
        // fails with client code 100004, as nobody is logged in.
        assertEquals(5006, error(cb -> sdk.verifySessionToken(activity, ann.getSessionToken(), cb)).getDomainCode());
        assertEquals(100004, error(cb -> sdk.logout(activity, cb)).getClientCode());
        // Logout keeps the last login type; only clearLoginInfo drops it, as the history test
        // shows.
        assertSame(BranelinSDKAccountType.Email, sdk.lastLoginType(activity));
        // Auto-login after logout makes or uses a device account, not the email one.
        assertEquals("DEVICE", login(cb -> sdk.autoLoginAndLink(activity, cb)).getAccount_type());
    }

    @Test
    public void encryptedHistorySurvivesARestartUntilCleared() throws Exception {
        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        // The raw bytes of the history file .a.pt in the files dir must not contain the session
        // token as plain text.
        String stored = new String(Files.readAllBytes(new File(activity.getFilesDir(), ".a.pt").toPath()));
        assertFalse(stored.contains(ann.getSessionToken()));
        restart();
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        // Nobody is current after restart, yet auto-login finds the email account in the reloaded
        // history.
        assertEquals(ann.getUid(), login(cb -> sdk.autoLoginAndLink(activity, cb)).getUid());

        sdk.clearLoginInfo(activity);
        restart();
        assertNull(sdk.lastLoginType(activity));
        // With the history cleared, re-login has no account to use and fails on the client with
        // 100002.
        assertEquals(100002, error(cb -> sdk.reLoginFlow(activity, cb)).getClientCode());
    }

    @Test
    public void theHistoryKeyIsThisInstallationsOwn() throws Exception {
        registerEmail("ann@example.com", "secret1");
        // another installation holding a copy of the file has no key to it
        PreferencesUtil.removeKey(activity, ".a.pt");
        // After restart without the key, the history cannot be read, so no last login type is
        // known.
        restart();
        assertNull(sdk.lastLoginType(activity));
    }
}
