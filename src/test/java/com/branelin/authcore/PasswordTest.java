/*
 * Tests password recovery and change. It registers an email account, resets its password with an
 * emailed code, changes it while logged in, then resets a mobile account's password with an SMS
 * code. Each step is checked by logging in with the new password and comparing uids.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.ok;
import static org.junit.Assert.assertEquals;

import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;

import org.junit.Test;

/** Job 7: resetting the password by email or mobile, changing it. */
public class PasswordTest extends LoginTestBase {

    private BranelinSDKAccessToken loginEmail(String password) {
        return login(cb -> sdk.loginWithEmail(activity, new LoginWithEmailRequest("ann@example.com", password), cb));
    }

    @Test
    public void resetsByEmailOrMobileAndChangesThePassword() {
        BranelinSDKAccessToken ann = registerEmail("ann@example.com", "secret1");
        ok(cb -> sdk.resetPasswordWithEmail(activity, "ann@example.com", "secret2", emailCode("ann@example.com"), cb));
        assertEquals(ann.getUid(), loginEmail("secret2").getUid());
        // changePassword acts on the current login, here the email account from the previous
        // login, and takes the current password first.
        ok(cb -> sdk.changePassword(activity, new ChangePasswordRequest("secret2", "secret3"), cb));
        assertEquals(ann.getUid(), loginEmail("secret3").getUid());

        BranelinSDKAccessToken phone = loginMobileWithCode("13800000001");
        ok(cb -> sdk.resetPasswordWithMobile(activity, "13800000001", mobileCode("13800000001"), "secret4", cb));
        // The slot that loginMobileWithCode fills with a code holds the new password here, with
        // both flags false.
        LoginWithMobileRequest byPassword = new LoginWithMobileRequest("13800000001", "secret4", false, false);
        assertEquals(phone.getUid(), login(cb -> sdk.loginWithMobile(activity, byPassword, cb)).getUid());
    }
}
