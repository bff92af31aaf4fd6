/*
 * Picks one ad mediation per device from a remote JSON config, starts that mediation's SDK, and
 * fronts its rewarded video. parseAdConfig selects an entry by distribution channel, app version
 * and a per-device bucket, then writes the chosen appId, placement, type and app key into the
 * caller's params map. initialize reads mediation_type from that map, creates the matching
 * configuration by reflection and starts the SDK with this object as listener. onFinished then
 * creates and loads the rewarded video, and isVideoReady and showRewardedVideo delegate to it and
 * log view, click and 24-hour show-count events.
 */
package com.valderia.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.valderia.ads.common.AdMediationBean;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.CustomEventRewardedVideo;
import com.valderia.ads.common.LManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.OnEventManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationManager implements BaseMediationConfiguration.OnMediationInitialListener {

    /**
     * The same map instance passed to initialize, read again in onFinished for the placement id.
     */
    private Map<String, String> adParams;
    /**
     * ad mediation type
     */
    private String mediationType;
    /**
     * Held weakly so the singleton does not keep the context alive; it is cast to Activity before
     * use, so the context passed to initialize must be an Activity.
     */
    WeakReference<Context> contextRef;

    /**
     * Index of the matched channel entry, or -1 when none matched; reset at the start of each
     * parseAdConfig.
     */
    private int channelIndex = -1;
    private int versionIndex = -1;

    /**
     * Holder idiom: the instance is built when getInstance first loads this nested class, and
     * class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        static MediationManager instance = new MediationManager();
    }

    public static MediationManager getInstance() {
        return InstanceHolder.instance;
    }

    private MediationManager() {
    }

    public void initialize(Context context, Map<String, String> params) {
        contextRef = new WeakReference<>(context);
        adParams = params;
        try {
            // The type is also published to LManager; if the key is absent, the null reaches the
            // switch in getConfigurationClass, whose NullPointerException is caught below.
            mediationType = LManager.mediationType = params.get("mediation_type");
            assert mediationType != null;
            // An unknown type yields an empty class name, the lookup throws, and no SDK is
            // started, so onFinished is never reached through this path.
            BaseMediationConfiguration mediationConfiguration = ReflectionUtil.createInstance(MediationConfigResolver.getConfigurationClass(mediationType), BaseMediationConfiguration.class);
            // init mediation SDK
            mediationConfiguration.initializeMediationSDK(context, params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CustomEventRewardedVideo rewardedVideo;

    /**
     * Records the entry even when only checking readiness; stays false until onFinished has
     * created the rewarded video.
     */
    public boolean isVideoReady(String entry) {
        LManager.gameEntry = entry;
        return rewardedVideo != null && rewardedVideo.hasVideo();
    }

    /**
     * Must run on the params map before initialize, because initialize reads the mediation_type
     * written here.
     */
    public void parseAdConfig(Context context, Map<String, String> params) {
        if (!params.containsKey("adMediation")) {
            return;
        }
        String adMediation = params.get("adMediation");
        LManager.ilog("parseAdConfig---origin ad json:" + adMediation);

        String channel = SDKConfigManager.getInstance().getFinalDistributor(context);
        if (StringUtil.isBlank(channel)) {
            channel = "unknown";
        }
        int versionCode = AppUtils.getVersionCode(context);

        channelIndex = versionIndex = -1;
        try {
            JSONArray jsonArray = new JSONArray(adMediation);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String tmpChannel = json.getString("channel");
                // A blank channel marks a default entry: its index is kept but the scan continues,
                // so a later matching entry replaces it, and without a match the last blank entry
                // wins.
                if (StringUtil.isBlank(tmpChannel)) {
                    channelIndex = i;
                    continue;
                }
                // Case-insensitive substring match: an entry "huawei" matches the channel
                // "HuaweiStore".
                if (channel.toLowerCase().contains(tmpChannel.toLowerCase())) {
                    channelIndex = i;
                    break;
                }
            }
            LManager.ilog("parseAdConfig---hit channel index:" + channelIndex);

            // If no entry matched, index -1 makes getJSONObject throw JSONException, caught below,
            // and no mediation is written.
            JSONArray appVerMediation = jsonArray.getJSONObject(channelIndex).getJSONArray("appVerMediation");
            for (int i = 0; i < appVerMediation.length(); i++) {
                JSONObject json = appVerMediation.getJSONObject(i);
                String appVer = json.getString("appVer");
                // appVer is either a single version or a "start-end" range
                int appVersion = -1, startVersion = -1, endVersion = -1;
                // A range such as "100-120" fails this parse and falls through to the split,
                // giving start 100 and end 120.
                try {
                    appVersion = Integer.parseInt(appVer);
                } catch (Exception e) {
                    LManager.elog("parse version error：" + e);
                    String[] split = appVer.split("-");
                    if (split.length == 2) {
                        startVersion = Integer.parseInt(split[0]);
                        endVersion = Integer.parseInt(split[1]);
                    }
                }

                if (StringUtil.isBlank(appVer)) {
                    versionIndex = i;
                } else {
                    // For a single version, start and end stay -1, so only the exact match
                    // applies; with range 100-120, versionCode 105 matches. A blank appVer acts as
                    // the default the same way a blank channel does.
                    if (versionCode == appVersion || (versionCode <= endVersion && versionCode >= startVersion)) {
                        versionIndex = i;
                        break;
                    }
                }
            }
            LManager.ilog("parseAdConfig---hit version index:" + versionIndex);

            JSONArray mediation = appVerMediation.getJSONObject(versionIndex).getJSONArray("mediation");

            List<AdMediationBean> mediationBeans = new ArrayList<>();
            for (int i = 0; i < mediation.length(); i++) {
                JSONObject json = mediation.getJSONObject(i);
                AdMediationBean.Builder builder = new AdMediationBean.Builder();
                builder.withType(json.getString("type"));
                builder.withAppId(json.getString("appId"));
                builder.withRewardedPlacementId(json.getString("rewarded_placementId"));
                builder.withExtraAppKey(json.optString("extra_appKey"));
                builder.withRatio(Integer.parseInt(json.getString("ratio")));
                mediationBeans.add(builder.build());
            }
            // Uses AdMediationBean's own ordering, which decides which bean owns the lowest
            // buckets.
            Collections.sort(mediationBeans);
            LManager.ilog("parseAdConfig---Ad mediation beans:" + mediationBeans);
            // The puid hash picks a bucket from 0 to 99, so the same puid always gets the same
            // mediation. With ratios 30 and 70, remainders 0 to 29 go to the first bean and 30 to
            // 99 to the second.
            String puid = Puid.getPuid(context);
            // 获取 puid 的 hashCode，并将结果转为正数
            int hashCode = Math.abs(puid.hashCode());
            int remainder = hashCode % 100;
            LManager.ilog("parseAdConfig---puidHash:" + hashCode);
            int threshold = 0;
            for (AdMediationBean adMediationBean : mediationBeans) {
                // If the ratios sum to less than 100, a high remainder matches no bean: ratios 30
                // and 50 with remainder 90 leave params without a chosen mediation.
                if (remainder < threshold + adMediationBean.getRatio()) {
                    // Writes into the caller's map in place, overwriting any earlier values for
                    // these keys.
                    params.put("appId", adMediationBean.getAppId());
                    params.put("rewarded_placementId", adMediationBean.getRewardedPlacementId());
                    params.put("mediation_type", adMediationBean.getType());
                    params.put("extra_appKey", adMediationBean.getExtraAppKey());
                    break;
                }
                threshold += adMediationBean.getRatio();
            }
        } catch (JSONException e) {
            LManager.elog("parseAdConfig error:" + e);
        }

        // Removed on success and on JSON failure alike, so the raw config never reaches
        // initialize.
        params.remove("adMediation");
        LManager.ilog("parseAdConfig data:" + params);
    }

    public void showRewardedVideo(String entry) {
        LManager.gameEntry = entry;
        if (rewardedVideo != null) {
            rewardedVideo.showVideo();
        }
        if (contextRef == null) {
            return;
        }
        // The view is counted whether or not a rewarded video existed to show.
        Activity activity = (Activity) contextRef.get();
        OnEventManager.getInstance().logEvent(activity, "ad_view", null);
        int videoCount = PreferencesUtil.getInt(activity, "24hours_ad_show", 0);
        videoCount++;
        PreferencesUtil.putInt(activity, "24hours_ad_show", videoCount);
        long currentTimeStamp = System.currentTimeMillis();
        long firstActiveTime = PreferencesUtil.getLong(activity, "24hours_active");
        // When the read yields -1, the current time is stored as the first active time, so the
        // 24-hour window starts at the first counted show.
        if (firstActiveTime == -1L) {
            firstActiveTime = currentTimeStamp;
            PreferencesUtil.putLong(activity, "24hours_active", firstActiveTime);
        }
        long newTimestamp = currentTimeStamp - firstActiveTime;
        LManager.ilog("current time:" + currentTimeStamp + " firstActiveTime:" + firstActiveTime + " newTimestamp:" + newTimestamp);
        // Fires at every fifth show within 24 hours of the first active time: the 10th show three
        // hours in logs "24hours_ad_10".
        if (newTimestamp <= 24 * 60 * 60 * 1000L && videoCount > 1 && videoCount % 5 == 0) {
            OnEventManager.getInstance().logEvent(activity, "24hours_ad_" + videoCount, null);
        }
        LManager.ilog("showVideo 24hours_ad_" + videoCount);
    }

    @Override
    public void onFinished() {
        //load video
        for (String adKey : adParams.keySet()) {
            // Only the rewarded_placementId key triggers loading; other keys in the map are
            // ignored.
            switch (adKey) {
                case "rewarded_placementId":
                    String videoProxyClazz = MediationConfigResolver.getRewardedVideoClass(mediationType);
                    // Created only once; later onFinished calls keep the existing instance.
                    if (rewardedVideo == null) {
                        try {
                            rewardedVideo = ReflectionUtil.createInstance(videoProxyClazz, CustomEventRewardedVideo.class);
                            if (contextRef == null) {
                                return;
                            }
                            Activity activity = (Activity) contextRef.get();
                            // The loader gets a fresh map holding only the placement id, and its
                            // click callback logs ad_click.
                            rewardedVideo.loadCustomEvent(activity, new HashMap<String, String>() {
                                {
                                    put("rewarded_placementId", adParams.get("rewarded_placementId"));
                                }
                            }, () -> reportClick(activity));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private static void reportClick(Activity activity) {
        LManager.ilog("notification ad onClick");
        OnEventManager.getInstance().logEvent(activity, "ad_click", null);
    }

}
