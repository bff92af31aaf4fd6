/*
 * Runs a scripted sequence against a local SDKServer on the port taken from ConfigManager's
 * SDK_HOST URL, stopping the server in finally so a failure does not leave it running. Each unity
 * step prints the entry name, runs the call, then waits until UnityPlayer.RECEIVED has grown past
 * the count already heard, so the steps run strictly in order. Steps that need the player tap the
 * given views, each once it is on screen.
 */
package example;

import static com.branelin.testing.SDKServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.branelin.core.BranelinSDKCore;
import com.ui.core.R;
import com.ui.core.plugin.UICoreUnityPlugin;
import com.ui.core.utils.ConfigManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.sdkserver.SDKServer;

/**
 * The example: a Unity game's start, under Robolectric. The game's activity is the one Unity runs
 * in; it starts the SDK, and the game calls UICoreUnityPlugin's entry points as its scripts do.
 * The UnityPlayer stand-in prints what Unity receives. Where a screen waits for the player, the
 * player's taps follow the call. Run it (see the README) with
 * {@code mvn -B -pl sdk -am test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    public static class UnityGameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // currentActivity is set before the SDK's init, so it is in place for anything init
            // starts.
            UnityPlayer.currentActivity = this;
            BranelinSDKCore.getInstance().init(this);
        }
    }

    private Activity game;

    @Test
    public void run() throws Exception {
        // The port comes from the configured SDK host URL, so the server listens where the SDK
        // will connect.
        SDKServer.start(Uri.parse(ConfigManager.getStringConfig(ConfigManager.ConfigName.SDK_HOST, RuntimeEnvironment.getApplication())).getPort());
        try {
            game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
            unity("showGuidPageView", UICoreUnityPlugin::showGuidPageView);
            unity("showHomeView", () -> {
                UICoreUnityPlugin.showHomeView();
                // These taps run inside the call, before awaitUnity, because the message to Unity
                // follows only once the screen is done.
                player(R.id.in_re2_protocol_iv0, R.id.relogin2_home_tv0);
            });
            // The value is returned directly, with no message to Unity, so this call is not
            // wrapped in unity().
            System.out.println("Unity calls isAccountOnlyTourist, which returns " + UICoreUnityPlugin.isAccountOnlyTourist());
            unity("showRealNameView", () -> {
                UICoreUnityPlugin.showRealNameView();
                player(R.id.iv_read);
                ((EditText) game.findViewById(R.id.et_name)).setText("张三");
                ((EditText) game.findViewById(R.id.et_idnum)).setText("110101199003074514");
                // The fields are filled in before the confirming taps.
                player(R.id.btn_confirm_realName, R.id.btn_confirm_lower);
            });
            unity("autoLoginTouristWithUI", UICoreUnityPlugin::autoLoginTouristWithUI);
        } finally {
            SDKServer.stop();
        }
    }

    /** How many messages Unity has had. */
    private int heard;

    private void unity(String entry, Runnable call) {
        System.out.println("Unity calls " + entry);
        call.run();
        awaitUnity();
    }

    /** Waits for the next message to Unity, which comes once any player's taps are done. */
    private void awaitUnity() {
        await(() -> UnityPlayer.RECEIVED.size() > heard);
        // Taking the current size, rather than heard + 1, absorbs messages that arrived together,
        // so a step that sends two does not satisfy the next step's wait.
        heard = UnityPlayer.RECEIVED.size();
    }

    /** The player taps these views, in turn, once each is on screen. */
    private void player(int... ids) {
        for (int id : ids) {
            // Screens can appear after background work, so each view is polled for. The looper is
            // idled after each tap so the tap's posted work runs before the next one.
            await(() -> game.findViewById(id) != null);
            game.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
