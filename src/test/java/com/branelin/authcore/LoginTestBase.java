/*
 * Holds the shared setup and helpers for the login tests. Each test gets a running server through
 * SDKServerRule, the login manager and a fresh activity; the account store is rebuilt, its history
 * emptied and the SIM number cleared. The helpers build on one another. emailCode and mobileCode
 * ask the SDK to send a code and read it back from LoginRoutes, registerEmail and
 * loginMobileWithCode use those codes, and login and loginDevice unwrap the token of a successful
 * call.
 */
package com.branelin.authcore;

import static com.branelin.testing.Outcome.ok;

import android.app.Activity;

import com.branelin.authcore.info.BaseLoginRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.testing.SDKServerRule;
import com.carrier.auth.OneClickAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import standin.sdkserver.LoginRoutes;

/**
 * Login tests run BranelinSDKLoginManager against the SDK server stand-in, from a fresh start:
 * nobody logged in, an empty account history, no SIM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    @Rule
    public SDKServerRule server = new SDKServerRule();
    final BranelinSDKLoginManager sdk = BranelinSDKLoginManager.getInstance();
    Activity activity;

    @Before
    public void freshStart() throws Exception {
        // Order matters: restart rebuilds the store with the application context before the
        // history is cleared through it.
        restart();
        CommonAccountManager.getInstance(null).cleanHistroyAccount();
        OneClickAuth.setSimNumber(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As a new process: the account store is made again and reads its history file. */
    static void restart() throws Exception {
        // Setting the private static instance field to null by reflection drops the cached store.
        // The next getInstance then builds a new one, which reads its history file as a new
        // process would.
        Field instance = CommonAccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CommonAccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static <R extends BaseLoginRequest> R create(R request) {
        // Changes the request and returns that same object, so it can wrap a constructor call
        // inline.
        request.setCreateAccount(true);
        return request;
    }

    /** The access token a login call gives. */
    static BranelinSDKAccessToken login(Consumer<BranelinSDKCallback> call) {
        // The value ok gives back is taken as a login result, and only its access token is
        // returned.
        BranelinSDKLoginResult result = ok(call);
        return result.getAccessToken();
    }

    BranelinSDKAccessToken loginDevice() {
        return login(cb -> sdk.loginWithDevice(activity, create(new LoginWithDeviceRequest()), cb));
    }

    String emailCode(String email) {
        ok(cb -> sdk.fetchEmailAuthCode(email, cb));
        // The code is read from what the server recorded as sent to that address, after the fetch
        // call has completed.
        return LoginRoutes.codeSentTo(email);
    }

    String mobileCode(String phone) {
        ok(cb -> sdk.fetchMobileAuthCode(activity, phone, cb));
        return LoginRoutes.codeSentTo(phone);
    }

    /** Registers the email (with its code) as a new account. */
    BranelinSDKAccessToken registerEmail(String email, String password) {
        LoginWithEmailRequest request = create(new LoginWithEmailRequest(email, password));
        // The code is set after create, so the request may make an account and also carries the
        // email's code.
        request.setCode(emailCode(email));
        return login(cb -> sdk.loginWithEmail(activity, request, cb));
    }

    BranelinSDKAccessToken loginMobileWithCode(String phone) {
        LoginWithMobileRequest request = create(new LoginWithMobileRequest(phone, mobileCode(phone), true, false));
        return login(cb -> sdk.loginWithMobile(activity, request, cb));
    }
}
