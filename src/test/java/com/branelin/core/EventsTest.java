/*
 * Tests event logging end to end. Events sent through BranelinSDKEvents, AdditionEvents and
 * OnEventManager end up either in the log kept by the server that SDKServerRule runs or in
 * AppLog's record. logged reads the server log only after the HTTP client has no calls left, and
 * sorts the entries as kind:name. event finds one entry by name so its params and globals can be
 * checked.
 */
package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branelin.addition_event.OnEventManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.testing.SDKServerRule;
import com.bytedance.applog.AppLog;
import com.valderia.core.network.SDKServerClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Job 12: events through BranelinSDKEvents, AdditionEvents and OceanLog. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Rule
    public SDKServerRule server = new SDKServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the first logged event with that name, or null when none was sent.
     */
    private JSONObject event(String name) {
        for (JSONObject event : server.state().events) {
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        return null;
    }

    /** The events in the server's log, once every call to the server has ended. */
    private List<String> logged() {
        // The Retrofit client is a private static field of SDKServerClient. It is read by
        // reflection to reach the OkHttp dispatcher behind it.
        Retrofit retrofit = ReflectionHelpers.getStaticField(SDKServerClient.class, "retrofit");
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Waits until the dispatcher has no running or queued calls, so every event request has
        // ended before the log is read.
        SDKServerRule.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        List<String> names = new ArrayList<>();
        for (JSONObject event : server.state().events) {
            names.add(event.optString("kind") + ":" + event.optString("event"));
        }
        // Sorting keeps the assertion independent of the order in which requests reached the
        // server.
        Collections.sort(names);
        return names;
    }

    @Test
    public void eventsReachTheServerLogWithParamsGlobalsModuleAndType() throws Exception {
        Map<String, String> globals = new HashMap<>();
        globals.put("server_id", "s1");
        BranelinSDKEvents.setGlobalParams(globals);
        // A current account with game_account_id 77 is what later shows up as account_id in each
        // event's globals.
        CommonAccountManager.getInstance(context).setCurrentAccount(CommonAccount.parseStoreInfo("{\"game_account_id\":\"77\"}"), false);

        BranelinSDKEvents.logSkinUsed("red");
        BranelinSDKEvents.logDetailEvent("detail_ev", null);
        BranelinSDKEvents.logSDKError("AFInit", null, BranelinSDKError.newBuilder(100010).build(), new BranelinSDKModuleInfo("sdk", "af"));
        BranelinSDKEvents.logCustomAFEvent("af_purchase", new HashMap<>());

        // Besides the four calls, the log holds an SDK_taskStart the test does not send. Each name
        // carries its channel kind before the colon.
        assertEquals(List.of("af:af_purchase", "custom:AFInit", "custom:SDK_taskStart", "custom:ingame_skinUsed", "detail:detail_ev"), logged());
        JSONObject skin = event("ingame_skinUsed");
        assertEquals("red", skin.getJSONObject("params").getString("skinName"));
        assertEquals("s1", skin.getJSONObject("global").getString("server_id"));
        assertEquals("77", skin.getJSONObject("global").getString("account_id"));
        JSONObject sdk = event("AFInit").getJSONObject("params");
        // The module info's second part becomes subModule, type is error, and clientCode is the
        // 100010 given to the builder.
        assertEquals("af error 100010", sdk.getString("subModule") + " " + sdk.getString("type") + " " + sdk.getInt("clientCode"));
    }

    @Test
    public void switchesAndFiltersDecideWhatIsSent() throws Exception {
        // log_sdk_event is off: only the AF keys and the start of task CmdSdkInit (run by the
        // SDK's init) pass
        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout", new BranelinSDKModuleInfo("sdk", "googlelogin"));
        Map<String, Object> task = new HashMap<>();
        task.put("taskName", "CmdLoginDevice");
        BranelinSDKEvents.logSDKEvent("SDK_taskStart", task, null);
        // Leaves no entry in the log below.
        BranelinSDKEvents.logPlayerInfo("", null, 3, "", "");
        // game 10001: only the common events pass, to all three channels
        Map<String, Object> level = new HashMap<>();
        level.put("level", 3);
        AdditionEvents.onEvents(context, "vipLevel", level);
        AdditionEvents.onEvents(context, "login", null);

        // The CmdLoginDevice task start, SDK_GoogleLogout and vipLevel were all filtered out.
        // login went to three channels.
        assertEquals(List.of("af:login", "custom:SDK_taskStart", "facebook:login", "firebase:login"), logged());
        assertEquals("CmdSdkInit", event("SDK_taskStart").getJSONObject("params").getString("taskName"));
    }

    @Test
    public void oceanLogHandsEventsToAppLog() {
        // The init line was recorded before the test ran. Clearing RECORD leaves only what this
        // test sends.
        assertTrue(AppLog.RECORD.contains("init appId=10001 channel=GOOGLE_PLAY uriConfig=0 imei=false mac=false autoTrack=true log=false play=true"));
        AppLog.RECORD.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("n", 2);
        BranelinSDKEvents.logCustomEvent("third_party_ev", params);
        // MediationManager sends null params
        OnEventManager.getInstance().logEvent(context, "ad_view", null);
        // Params reach AppLog as JSON text, and null params arrive as an empty object.
        assertEquals(List.of("onEventV3 third_party_ev {\"n\":2}", "onEventV3 ad_view {}"), AppLog.RECORD);
    }
}
