/*
 * Tests each login route against the server that SDKServerRule runs. The routes are device,
 * visitor and custom service; email registration with a code, then password login; mobile by SMS
 * code and by one-click; and account-name registration, then login by name or by uid. It also
 * checks client-side failures that come before any request. Logins go through LoginTestBase.login,
 * which unwraps the access token, and create marks a request as allowed to make a new account.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithNameRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.carrier.auth.OneClickAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 4: logging in as device, visitor, custom service, by email, by mobile, by name. */
public class LoginTest extends LoginTestBase {

    @Test
    public void logsInAsDeviceVisitorAndCustomService() {
        BranelinSDKAccessToken device = loginDevice();
        assertEquals("DEVICE", device.getAccount_type());
        assertEquals("TOURIST", login(cb -> sdk.loginWithVisitor(activity, create(new LoginWithVisitorRequest()), cb)).getAccount_type());
        assertEquals("CUSTOM_SVC", login(cb -> sdk.loginWithCustomSVC(activity, cb)).getAccount_type());

        // A repeat device login with a null request returns the account made earlier on this
        // device. The current token follows the latest login.
        BranelinSDKAccessToken again = login(cb -> sdk.loginWithDevice(activity, null, cb));
        assertEquals(device.getUid(), again.getUid());
        assertEquals(again.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());
    }

    @Test
    public void emailRegistersWithItsCodeThenLogsInWithThePassword() {
        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        assertEquals("EMAIL", ann.getAccount_type());
        BranelinSDKAccessToken again = login(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", "secret1"), cb));
        assertEquals(ann.getUid(), again.getUid());
        // The second email login finds the registered account, so it is not reported as new.
        assertFalse(again.isNew_account());
    }

    @Test
    public void mobileLogsInBySmsCodeOrOneClick() {
        BranelinSDKAccessToken first = loginMobileWithCode("13800000001");
        assertEquals("MOBILE", first.getAccount_type());
        // One-click login reads the SIM number, which freshStart cleared. Setting it to the number
        // that logged in by code makes one-click land on the same uid.
        OneClickAuth.setSimNumber("13800000001");
        assertEquals(first.getUid(), login(cb -> sdk.loginWithMobile(activity, new LoginWithMobileRequest(null, null, false, true), cb)).getUid());
    }

    @Test
    public void accountNameRegistersThenLogsInByNameOrById() {
        LoginWithAccountRequest register = create(new LoginWithAccountRequest("player_one", "Secret1", "p1@example.com", true));
        BranelinSDKAccessToken one = login(cb -> sdk.loginWithAccount(activity, register, cb));
        // CommonLoginView.loginWithName's request, through loginWithAccount
        assertEquals(one.getUid(), login(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("player_one", "Secret1"), cb)).getUid());
        // The registered uid works in place of the name as the login identifier.
        assertEquals(one.getUid(), login(cb -> sdk.loginWithAccount(activity, new LoginWithAccountRequest(one.getUid(), "Secret1"), cb)).getUid());
    }

    @Test
    public void clientChecksFailBeforeTheServer() {
        // Passing the application context instead of an activity gives client code 100002.
        assertEquals(100002, error(cb -> sdk.loginWithDevice(RuntimeEnvironment.getApplication(), create(new LoginWithDeviceRequest()), cb)).getClientCode());
        // With no SIM number set, one-click login fails with OneClickAuth.NO_NUMBER even though
        // create is set.
        assertEquals(OneClickAuth.NO_NUMBER, error(cb -> sdk.loginWithMobile(activity, create(new LoginWithMobileRequest(null, null, false, true)), cb)).getClientCode());
    }
}
