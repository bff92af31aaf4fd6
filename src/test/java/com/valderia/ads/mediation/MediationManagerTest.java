/*
 * Tests MediationManager in two ways. The first test covers parseAdConfig choosing one mediation
 * bean from the adMediation JSON by channel, app version range and a ratio bucket derived from the
 * stored puid. The second covers initialize, isVideoReady and showRewardedVideo, and how each play
 * is reported to the rewarded-video listener, to the SDK server's event log and to AppLog.RECORD.
 * bean and channel build the JSON by string concatenation, and parse stores the puid before each
 * parseAdConfig call because the bucket depends on it.
 */
package com.valderia.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;
import com.valderia.ads.common.AdsCallbackManager;
import com.branelin.testing.SDKServerRule;
import com.bytedance.applog.AppLog;
import com.valderia.mediation.StandInAdNetwork;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MediationManagerTest {

    @Rule
    public SDKServerRule server = new SDKServerRule();

    /**
     * A TreeMap keeps the event names sorted, so the map's toString order is stable, which the
     * exact string comparison of the counts relies on.
     */
    private Map<String, Integer> mopubEvents() {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject event : server.state().events) {
            if (event.optString("event").startsWith("Mopub")) {
                // merge stores 1 for a new name and adds 1 for one already counted.
                counts.merge(event.optString("event"), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * For example, bean("max", "max", 30) gives
     * {"type":"max","appId":"max","rewarded_placementId":"max-p","extra_appKey":"max-k","ratio":"30"},
     * with the ratio as a string.
     */
    private static String bean(String type, String appId, int ratio) {
        return "{\"type\":\"" + type + "\",\"appId\":\"" + appId + "\",\"rewarded_placementId\":\"" + appId
                + "-p\",\"extra_appKey\":\"" + appId + "-k\",\"ratio\":\"" + ratio + "\"}";
    }

    /**
     * Wraps the beans in one channel with a single appVer entry; an empty channel and appVer make
     * the fallback entry used below.
     */
    private static String channel(String channel, String appVer, String... beans) {
        return "{\"channel\":\"" + channel + "\",\"appVerMediation\":[{\"appVer\":\"" + appVer
                + "\",\"mediation\":[" + String.join(",", beans) + "]}]}";
    }

    private static Map<String, String> parse(Context context, String puid, String adMediation) {
        // The puid goes into the "valderia_device" preferences, and commit writes it synchronously
        // before parseAdConfig runs.
        context.getSharedPreferences("valderia_device", Context.MODE_PRIVATE).edit().putString("puid", puid).commit();
        Map<String, String> params = new HashMap<>();
        // parseAdConfig writes the chosen bean's fields into this same map and removes the
        // adMediation key, as the assertions below check.
        params.put("adMediation", "[" + adMediation + "]");
        MediationManager.getInstance().parseAdConfig(context, params);
        return params;
    }

    @Test
    public void parseAdConfigPicksChannelVersionRangeAndRatioBucket() {
        Context context = RuntimeEnvironment.getApplication();
        // App version code 12 must match the "10-20" range and not the exact "11" entry.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).setLongVersionCode(12);
        // distributor GOOGLE_PLAY contains "google"; version 12 is not 11 but lies in 10-20
        String google = "{\"channel\":\"google\",\"appVerMediation\":["
                + "{\"appVer\":\"11\",\"mediation\":[" + bean("gromore", "old", 100) + "]},"
                + "{\"appVer\":\"10-20\",\"mediation\":[" + bean("chuanshanjia", "csj", 70) + "," + bean("max", "max", 30) + "]}]}";
        String fallback = channel("", "", bean("topon_china", "topon", 100));

        // puid-82 hashes to bucket 29, the last of the 30% bean; puid-81 to 30, the first of the 70% one
        Map<String, String> params = parse(context, "puid-82", fallback + "," + google);
        // The chosen bean's type, placement id and app key are copied into params under
        // mediation_type, rewarded_placementId and extra_appKey.
        assertEquals("max max-p max-k", params.get("mediation_type") + " " + params.get("rewarded_placementId") + " " + params.get("extra_appKey"));
        assertFalse(params.containsKey("adMediation"));
        // One bucket further switches the choice to the 70% bean.
        assertEquals("chuanshanjia", parse(context, "puid-81", fallback + "," + google).get("mediation_type"));

        // no channel matches: the blank channel is the fallback
        assertEquals("topon_china", parse(context, "puid-80", channel("huawei", "", bean("gromore", "hw", 100)) + "," + fallback).get("mediation_type"));
        // nothing matches: the earlier call's hit is not reused
        assertNull(parse(context, "puid-80", channel("huawei", "", bean("gromore", "hw", 100)) + "," + channel("oppo", "", bean("max", "op", 100))).get("mediation_type"));
    }

    @Test
    public void initializedMediationLoadsShowsAndReportsRewardedVideo() throws Exception {
        // AppLog.RECORD is static, so it is cleared to make the later comparison see only this
        // test's events.
        AppLog.RECORD.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdsCallbackManager.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String placementId, BranelinAdInfo adInfo) {
                calls.add("loaded " + placementId + " " + adInfo.getNetworkName());
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String placementId, int errorCode, String errorMsg) {
                calls.add("load failed");
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String placementId, BranelinAdInfo adInfo) {
                calls.add("started");
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String placementId, int errorCode, String errorMsg) {
                calls.add("playback error");
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull String placementId, BranelinAdInfo adInfo) {
                calls.add("completed");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String placementId, BranelinAdInfo adInfo) {
                calls.add("closed");
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String placementId, BranelinAdInfo adInfo) {
                calls.add("clicked");
            }
        });
        MediationManager manager = MediationManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("rewarded_placementId", "p1");

        // An unknown mediation type gives no ready video and no listener callbacks.
        params.put("mediation_type", "unknown");
        manager.initialize(activity, params);
        assertFalse(manager.isVideoReady("shop"));
        assertTrue(calls.isEmpty());

        // With "max", the video is ready straight after initialize, without idling the looper.
        params.put("mediation_type", "max");
        manager.initialize(activity, params);
        assertTrue(manager.isVideoReady("shop"));
        manager.showRewardedVideo("shop");
        StandInAdNetwork.clickPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        // One play cycle, with the click from StandInAdNetwork.clickPlaying between start and
        // completion, and then a fresh load once the ad is closed.
        assertEquals(Arrays.asList("loaded p1 AppLovin MAX", "started", "clicked", "completed", "closed", "loaded p1 AppLovin MAX"), calls);
        // Four more shows make five plays in all, each followed by a reload.
        for (int i = 0; i < 4; i++) {
            manager.showRewardedVideo("shop");
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the adapter's events reach the SDK server's event log, the SDK's own go to the third-party loggers
        SDKServerRule.await(() -> mopubEvents().values().stream().mapToInt(Integer::intValue).sum() >= 29);
        assertEquals("{MopubClickAd=1, MopubClosePlayAd=5, MopubFinishPlayAd=5, MopubInitSucc=1, MopubStartLoadAd=6, "
                + "MopubStartPlayAd=5, MopubSuccLoadAd=6}", mopubEvents().toString());
        // The first MopubStartPlayAd event's params carry the mediation type, the network name,
        // the placement id and the "shop" entrance.
        JSONObject play = server.state().events.stream().filter(e -> e.optString("event").equals("MopubStartPlayAd")).findFirst().get().getJSONObject("params");
        assertEquals("max AppLovin MAX p1 shop", play.getString("mediationType") + " " + play.getString("adSource") + " "
                + play.getString("adPlacementId") + " " + play.getString("AdEntrance"));
        // One ad_view per play, ad_click once after the first, and 24hours_ad_5 after the fifth
        // ad_view.
        assertEquals(Arrays.asList("onEventV3 ad_view {}", "onEventV3 ad_click {}", "onEventV3 ad_view {}", "onEventV3 ad_view {}",
                "onEventV3 ad_view {}", "onEventV3 ad_view {}", "onEventV3 24hours_ad_5 {}"), AppLog.RECORD);
    }
}
