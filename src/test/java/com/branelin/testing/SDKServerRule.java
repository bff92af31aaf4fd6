package com.branelin.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.ui.core.utils.ConfigManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import standin.sdkserver.SDKServer;
import standin.sdkserver.ServerState;

/**
 * For Robolectric tests: starts the SDK server stand-in at the port of sdk_host and then the SDK
 * (BranelinSDKCore.init, whose CmdSdkInit start is the log's first event) before each test, and
 * stops the server after it.
 */
public class SDKServerRule extends ExternalResource {
    private SDKServer server;

    @Override
    protected void before() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // Uri.getPort gives -1 when sdk_host names no port.
        server = SDKServer.start(Uri.parse(ConfigManager.getStringConfig(ConfigManager.ConfigName.SDK_HOST, context)).getPort());
        BranelinSDKCore.getInstance().init(context);
        // as a new process: no screen has configured the carrier's one-click page yet
        MobileUIConfig.AuthRegisterXmlConfig = 0;
    }

    @Override
    protected void after() {
        SDKServer.stop();
    }

    public ServerState state() {
        return server.state();
    }

    /**
     * Runs the main looper until check gives a value other than null and false, and returns it;
     * fails after 10 s.
     */
    public static <T> T await(Supplier<T> check) {
        // The deadline is wall-clock time, not the shadow clock, so checks that advance the clock
        // themselves still end after 10 s of real time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            // Both null and FALSE mean "not yet", so a Boolean check returns TRUE and any other
            // check returns its value.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
        return null;
    }
}
