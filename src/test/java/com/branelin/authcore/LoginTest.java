package com.branelin.authcore;

import static com.branelin.testing.Outcome.error;
import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithNameRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.core.info.BranelinSDKError;
import com.carrier.auth.OneClickAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 4: logging in as device, visitor, custom service, by email, by mobile, by name. */
public class LoginTest extends LoginTestBase {

    @Test
    public void deviceVisitorAndCustomServiceAreThreeAccountsOfThisInstall() {
        BranelinSDKAccessToken device = loginDevice();
        assertTrue(device.isNew_account());
        assertEquals("DEVICE", device.getAccount_type());
        assertEquals(device.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());

        BranelinSDKAccessToken visitor = login(cb -> sdk.loginWithVisitor(activity, create(new LoginWithVisitorRequest()), cb));
        BranelinSDKAccessToken svc = login(cb -> sdk.loginWithCustomSVC(activity, cb));
        assertEquals("TOURIST", visitor.getAccount_type());
        assertEquals("CUSTOM_SVC", svc.getAccount_type());
        assertNotEquals(device.getUid(), visitor.getUid());
        assertNotEquals(visitor.getUid(), svc.getUid());

        BranelinSDKAccessToken again = login(cb -> sdk.loginWithDevice(activity, null, cb));
        assertEquals(device.getUid(), again.getUid());
        assertFalse(again.isNew_account());
        assertNotEquals(device.getSessionToken(), again.getSessionToken());
    }

    @Test
    public void deviceLoginNeedsAnActivityAndCreatesOnlyWhenAsked() {
        BranelinSDKError noActivity = error(cb -> sdk.loginWithDevice(RuntimeEnvironment.getApplication(), create(new LoginWithDeviceRequest()), cb));
        assertEquals(100002, noActivity.getClientCode());
        BranelinSDKError notRegistered = error(cb -> sdk.loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
        assertEquals("SDKErrorDomainSDKServer", notRegistered.getErrorDomain());
        assertEquals(5003, notRegistered.getDomainCode());
    }

    @Test
    public void emailRegistersWithItsCodeThenLogsInWithThePassword() {
        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        BranelinSDKAccessToken bob = registerEmail("bob@example.com", "secret2");
        assertNotEquals(ann.getUid(), bob.getUid());
        assertEquals("EMAIL", ann.getAccount_type());

        BranelinSDKAccessToken again = login(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", "secret1"), cb));
        assertEquals(ann.getUid(), again.getUid());
        assertFalse(again.isNew_account());
    }

    @Test
    public void emailRefusesAWrongPasswordOrCodeARepeatedCodeRequestAndABlankAddress() {
        registerEmail("ann@example.com", "secret1");
        assertEquals(5001, error(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", "wrong1"), cb)).getDomainCode());

        LoginWithEmailRequest wrongCode = create(new LoginWithEmailRequest("cat@example.com", "secret3"));
        String code = emailCode("cat@example.com");
        wrongCode.setCode(code.equals("000000") ? "000001" : "000000");
        assertEquals(5001, error(cb -> sdk.loginWithEmail(activity, wrongCode, cb)).getDomainCode());
        // the code sent is still unused, so another is not sent yet
        assertEquals(5022, error(cb -> sdk.fetchEmailAuthCode("cat@example.com", cb)).getDomainCode());

        BranelinSDKError blank = error(cb -> sdk.fetchEmailAuthCode(" ", cb));
        assertEquals("SDKErrorDomainSDKClient", blank.getErrorDomain());
        assertEquals(100002, blank.getClientCode());
        assertEquals(100002, error(cb -> sdk.loginWithEmail(activity, null, cb)).getClientCode());
    }

    @Test
    public void mobileLogsInBySmsCodeOrOneClickForTheSameNumber() {
        BranelinSDKAccessToken first = loginMobileWithCode("13800000001");
        assertEquals("MOBILE", first.getAccount_type());

        OneClickAuth.setSimNumber("13800000001");
        LoginWithMobileRequest oneClick = new LoginWithMobileRequest(null, null, false, true);
        assertEquals(first.getUid(), login(cb -> sdk.loginWithMobile(activity, oneClick, cb)).getUid());

        OneClickAuth.setSimNumber("13800000002");
        BranelinSDKAccessToken second = login(cb -> sdk.loginWithMobile(activity, create(new LoginWithMobileRequest(null, null, false, true)), cb));
        assertNotEquals(first.getUid(), second.getUid());
    }

    @Test
    public void mobileFailsWithAWrongCodeAndWithoutANumberToClick() {
        String code = mobileCode("13800000001");
        LoginWithMobileRequest wrong = create(new LoginWithMobileRequest("13800000001", code + "9", true, false));
        assertEquals(5001, error(cb -> sdk.loginWithMobile(activity, wrong, cb)).getDomainCode());

        BranelinSDKError noSim = error(cb -> sdk.loginWithMobile(activity, create(new LoginWithMobileRequest(null, null, false, true)), cb));
        assertEquals("SDKErrorDomainSDKClient", noSim.getErrorDomain());
        assertEquals(OneClickAuth.NO_NUMBER, noSim.getClientCode());
        assertEquals(5029, error(cb -> sdk.fetchMobileAuthCode(activity, "not a number", cb)).getDomainCode());
    }

    @Test
    public void accountNameRegistersThenLogsInByNameOrById() {
        LoginWithAccountRequest register = create(new LoginWithAccountRequest("player_one", "Secret1", "p1@example.com", true));
        BranelinSDKAccessToken one = login(cb -> sdk.loginWithAccount(activity, register, cb));
        BranelinSDKAccessToken two = login(cb -> sdk.loginWithAccount(activity, create(new LoginWithNameRequest("player_two", "Secret2")), cb));
        assertNotEquals(one.getUid(), two.getUid());
        assertEquals("player_one", one.getLoginAccount());

        // CommonLoginView.loginWithName's request, through loginWithAccount
        assertEquals(one.getUid(), login(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("player_one", "Secret1"), cb)).getUid());
        assertEquals(two.getUid(), login(cb -> sdk.loginWithAccount(activity, new LoginWithAccountRequest(two.getUid(), "Secret2"), cb)).getUid());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndAnUnknownName() {
        ok(cb -> sdk.loginWithAccount(activity, create(new LoginWithNameRequest("player_one", "Secret1")), cb));
        assertEquals(5001, error(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("player_one", "Secret9"), cb)).getDomainCode());
        assertEquals(5003, error(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("nobody", "Secret1"), cb)).getDomainCode());
        assertEquals(100002, error(cb -> sdk.loginWithAccount(activity, new LoginWithNameRequest("player_one", ""), cb)).getClientCode());
    }
}
