/*
 * Shows that a task queued in the same group waits for the running one. The Facebook login opens
 * the Facebook login screen and stays pending, so the logout queued right after it cannot run, and
 * nothing is recorded even once the main looper is idle. When the screen's result reaches
 * GameActivity, which forwards it to FacebookLoginManager, the login finishes and only then the
 * logout runs, both answering on the main thread.
 */
package com.branelin.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.login.facebook.FacebookAccount;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.testing.GameActivity;
import com.branelin.testing.SDKServerRule;
import com.facebook.login.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The task framework through FacebookLoginManager, whose login and logout tasks share one group. */
@RunWith(RobolectricTestRunner.class)
public class SingleTaskTest {
    @Rule
    public SDKServerRule server = new SDKServerRule();

    private final List<String> done = new CopyOnWriteArrayList<>();

    private void record(String what) {
        // Adds a marker when a callback runs on any other thread, so the final list check also
        // proves that both results came on the main thread.
        done.add(what + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
    }

    @Test
    public void aTaskWaitsForTheRunningTaskOfItsGroupAndResultsArriveOnTheMainThread() throws Exception {
        // setUser gives the login a signed-in Facebook user, whose id the success callback
        // records.
        LoginManager.setUser("f1", "fb-token-f1", "Fay", null);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        FacebookLoginManager.getInstance().login(game, new BaseAdditionLoginManager.AdditionLoginListener<FacebookAccount>() {
            @Override
            public void onSucceed(FacebookAccount account) {
                record("login " + account.getAccountId());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                record("login failed");
            }

            @Override
            public void onCancel() {
                record("login cancelled");
            }
        });
        FacebookLoginManager.getInstance().logout(game, new BaseAdditionLoginManager.AdditionLogoutListener() {
            @Override
            public void onSucceed() {
                record("logout");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                record("logout failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing yet: the login waits for its screen, and the logout waits for the login.
        assertTrue(done.isEmpty());

        // the user signs in on the Facebook screen the login opened
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The started intent names the screen's class. The test builds that screen so it sets its
        // result, then delivers that result to the game activity as onActivityResult.
        Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        SDKServerRule.await(() -> done.size() == 2);
        // Login first, then logout: the order the group let the tasks run in.
        assertEquals(List.of("login f1", "logout"), done);
    }
}
