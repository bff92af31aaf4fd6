/*
 * Provides static entry points for game and SDK analytics. Most methods end in logCustomEvent,
 * which always sends to ModuleAnalysis and also sends to OnEventManager when the SDK config
 * enables third-party logging. The level helpers add a levelName parameter and share startTimeMap,
 * so logFinishLevel can report the seconds since the matching logStartLevel. logPlayerInfo also
 * keeps recent player records in preferences. The logSDK methods add module, type and error fields
 * and drop most keys unless a config switch is on. setContextHolder is expected first, because
 * logCustomAFEvent, logPlayerInfo and logSDKEvent dereference contextRef.
 */
package com.branelin.core;

import android.content.Context;
import android.os.Build;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.Logger;
import com.branelin.addition_event.OnEventManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计
 */
public class BranelinSDKEvents implements IPublic {
    /**
     * Held weakly so it does not keep the Context alive. get() can return null after collection,
     * which logCustomAFEvent and logPlayerInfo check.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Maps level names to start times in epoch milliseconds, stored as strings. A repeated
     * logStartLevel with the same name overwrites the earlier time, and entries are never removed.
     */
    private static Map<String, String> startTimeMap = new HashMap<>();

    public static void setContextHolder(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 设置全局参数
     *
     * @param params params
     */
    public static void setGlobalParams(Map<String, String> params) {
        ModuleAnalysis.setGlobalParams(params);
    }

    /**
     * 打点日志
     *
     * @param eventName 事件名称
     * @param map       事件参数
     */
    public static void logCustomEvent(String eventName, Map map) {
        // ModuleAnalysis always receives the event. The OnEventManager copy depends on a config
        // check that uses the application context rather than contextRef.
        ModuleAnalysis.logCustomEvent(eventName, map);
        if(SDKConfigManager.getInstance().enableLogThirdParty(ApplicationContextHolder.get())) {
            OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(), eventName, map);
        }
    }

    /**
     * 打点日志
     *
     * @param eventName 事件名称
     * @param map       事件参数
     */
    public static void logDetailEvent(String eventName, Map map) {
        // Goes only to ModuleAnalysis and never reaches OnEventManager.
        ModuleAnalysis.logDetailEvent(eventName, map);
    }

    /**
     * AF自定义事件上报
     *
     * @param eventName 事件名称
     * @param map       事件参数
     */
    public static void logCustomAFEvent(String eventName, Map<String, Object> map) {
        // Needs both a live context and the AF switch in the SDK config. Otherwise only an error
        // line is logged.
        if (contextRef.get() != null && SDKConfigManager.getInstance().enableAF(contextRef.get())) {
            LogUtil.i("logCustomAFEvent---eventName:" + eventName + "---params:" + map);
            Logger.logAFEvent(contextRef.get(), eventName, map);
        } else {
            LogUtil.i("logCustomAFEvent---error");
        }
    }

    /**
     * 通关开始事件
     * @param levelName  当前关卡名称
     */
    public static void logStartLevel(String levelName) {
        // The start time is recorded before the event is sent, so logFinishLevel can measure from
        // it.
        startTimeMap.put(levelName,String.valueOf(System.currentTimeMillis()));
        Map<String,String> baseParams = getBaseParamsMap(levelName);
        String eventName = "ingame_startLevel";
        logCustomEvent(eventName,baseParams);
    }

    /**
     * 通关成功事件
     * @param levelName  当前关卡名称
     */
    public static void logFinishLevel(String levelName) {
        //需要上报额外的通关时间，单位为秒
        String eventName = "ingame_finishLevel";
        Map<String,String> baseParams = getBaseParamsMap(levelName);
        String time = startTimeMap.get(levelName);
        // With no recorded start, or a value that fails to parse, finishTime stays 0. For example,
        // a start at 1,000,000 ms and a finish at 1,065,500 ms gives 65,500 / 1000 = 65 seconds,
        // truncated by integer division.
        int endTime = 0;
        try {
            if (!StringUtil.isBlank(time)) {
                endTime = (int)((System.currentTimeMillis() - Long.parseLong(time))/1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseParams.put("finishTime",String.valueOf(endTime));
        logCustomEvent(eventName,baseParams);
    }

    /**
     * 通关解锁事件
     * @param levelName  当前关卡名称
     */
    public static void logUnlockLevel(String levelName) {
        String eventName = "ingame_unlockLevel";
        logCustomEvent(eventName,getBaseParamsMap(levelName));
    }

    /**
     * 通关跳过事件
     * @param levelName  当前关卡名称
     */
    public static void logSkipLevel(String levelName) {
        String eventName = "ingame_skipLevel";
        logCustomEvent(eventName,getBaseParamsMap(levelName));
    }

    /**
     * 皮肤使用事件
     *
     * @param skinName 当前皮肤名称
     */
    public static void logSkinUsed(String skinName) {
        String eventName = "ingame_skinUsed";
        Map<String,String> baseParams = new HashMap<>();
        baseParams.put("skinName",skinName);
        logCustomEvent(eventName,baseParams);
    }

    /**
     *  广告入口展现事件
     *
     * @param entranceName 当前广告入口名称
     */
    public static void logAdEntrancePresent(String entranceName) {
        String eventName = "ingame_adEntrancePresent";
        Map<String,String> baseParams = new HashMap<>();
        baseParams.put("entranceName",entranceName);
        logCustomEvent(eventName,baseParams);
    }

    private static Map<String,String> getBaseParamsMap(String levelName) {
        Map<String,String> map = new HashMap<>();
        map.put("levelName",levelName);
        return map;
    }

    public static void logPlayerInfo(String characterName, String characterId, int level, String serverName, String serverID, Map extraData) {

        if (StringUtil.isBlank(characterName) && StringUtil.isBlank(characterId) && StringUtil.isBlank(serverName) && StringUtil.isBlank(serverID)) {//都为空认为参数不合法，不上报任何东西。
            return;
        }

        // One non-blank value is enough to report. Blank values are still put into the map as
        // passed.
        Map<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("characterName", characterName);
        baseParams.put("characterID", characterId);
        baseParams.put("characterLevel", String.valueOf(level));
        // Server name and server id are each written under a camelCase key and a snake_case key
        // with the same value.
        baseParams.put("serverName", serverName);
        baseParams.put("server_name", serverName);

        baseParams.put("serverID", serverID);
        baseParams.put("server_id", serverID);

        if (extraData != null) {
            // extraData is stored as a JSON string, which keeps the map String to String.
            baseParams.put("extraData", new JSONObject(extraData).toString());
        }

        /**
         * 通过Log上报了一条 事件名为playerInfoUpload，参数为角色信息的日志。
         */
        logCustomEvent("playerInfoUpload", baseParams);


        /**
         * 本地保存最近2条角色信息。
         */
        Context act = contextRef.get();
        if (act != null) {
            String key = "player_info_key";
            // The preference holds a JSON array of records from earlier calls. An empty or missing
            // value starts a new array.
            String data = PreferencesUtil.getString(act, key);
            JSONArray array;
            try {
                if (!StringUtil.isBlank(data)) {
                    array = new JSONArray(data);
                } else {
                    array = new JSONArray();
                }

                CommonAccount account = CommonAccountManager.getInstance(act).getCurrentAccount();
                if (account != null) {
                    // The record is the params JSON plus one extra key, "name-" followed by the
                    // game account id, whose value is that params JSON again as a string. When no
                    // account is current, nothing is appended, but the array is still written
                    // back.
                    JSONObject json = new JSONObject(baseParams);
                    json.put("name-" + account.getGameAccountId(), json.toString());
                    LogUtil.i("player_info_key:" + json);
                    array.put(json);
                }

                // This step keeps the newest two records. With two stored, a third append makes
                // three, the oldest is removed and two remain. Removal happens only on KITKAT or
                // later, where JSONArray.remove exists.
                if (array.length() > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    array.remove(0);
                }
                PreferencesUtil.putString(act, key, array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static void logPlayerInfo(String characterName, String characterId, int level, String serverName, String serverID) {
        if (StringUtil.isBlank(characterName) && StringUtil.isBlank(characterId) && StringUtil.isBlank(serverName) && StringUtil.isBlank(serverID)) {
            return;  //都为空认为参数不合法，不上报任何东西。
        }
        logPlayerInfo(characterName, characterId, level, serverName, serverID, null);
    }

    public static void logSDKEvent(String key, Map params, BranelinSDKModuleInfo sdkModuleInfo) {
        // Sends only for the three AF keys, for SDK_taskStart with taskName CmdSdkInit, or when
        // log_sdk_event is true in the com.branelin SDKConfigManager. Any other key is dropped
        // silently. Because of short-circuiting, contextRef is read only when the earlier tests
        // all fail.
        if (key.equals("AFOnConversionDataReceived") || key.equals("AFInit") || key.equals("AFOnDeepLinkResolved")
                || (key.equals("SDK_taskStart") && params != null && "CmdSdkInit".equals(params.get("taskName")))
                || com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("log_sdk_event", false, contextRef.get())) {//通过开关可以开启log。
            // A non-null params map is modified in place, so the module keys also appear in the
            // caller's map afterwards.
            Map moduleMap = params;
            if (moduleMap == null) {
                moduleMap = new HashMap();
            }
            if (sdkModuleInfo != null) {
                moduleMap.put("module", sdkModuleInfo.getModule());
                moduleMap.put("subModule", sdkModuleInfo.getSubModule());
            }
            logCustomEvent(key, moduleMap);
        }

    }

    /**
     * Adds module, subModule and type, then calls the three-argument overload. That overload
     * writes module and subModule again with the same values and applies the send filter.
     */
    public static void logSDKEvent(String key, Map params, BranelinSDKModuleInfo sdkModuleInfo, BranelinSDKLogType type) {
        Map moduleMap = params;
        if (params == null) {
            moduleMap = new HashMap();
        }

        if (sdkModuleInfo != null) {
            moduleMap.put("module", sdkModuleInfo.getModule());
            moduleMap.put("subModule", sdkModuleInfo.getSubModule());
        }

        if (type != null) {
            moduleMap.put("type", type.getName());
        }

        logSDKEvent(key, moduleMap, sdkModuleInfo);
    }

    public static void logSDKError(String key, Map params, BranelinSDKError error, BranelinSDKModuleInfo sdkModuleInfo) {
        Map map = parseError(params, error);
        // logSDKError and logSDKWarning differ only in the type value written: error or warning.
        logSDKEvent(key, map, sdkModuleInfo, BranelinSDKLogType.error);
    }

    public static void logSDKInfo(String key, Map params, BranelinSDKModuleInfo sdkModuleInfo) {
        logSDKEvent(key, params, sdkModuleInfo, BranelinSDKLogType.info);
    }

    public static void logSDKInfo(String key, BranelinSDKModuleInfo sdkModuleInfo) {
        logSDKInfo(key, null, sdkModuleInfo);
    }

    public static void logSDKWarning(String key, Map params, BranelinSDKError error, BranelinSDKModuleInfo sdkModuleInfo) {
        Map map = parseError(params, error);
        logSDKEvent(key, map, sdkModuleInfo, BranelinSDKLogType.warning);
    }

    /**
     * Reuses the caller's map, or creates one when params is null, and adds six error fields. With
     * a null error, the map is returned without any error keys.
     */
    private static Map parseError(Map params, BranelinSDKError error) {
        Map moduleMap = params;
        if (params == null) {
            moduleMap = new HashMap();
        }
        if (error != null) {
            moduleMap.put("errorDomain", error.getErrorDomain());
            moduleMap.put("domainCode", error.getDomainCode());
            moduleMap.put("domainMessage", error.getDomainMessage());
            moduleMap.put("clientCode", error.getClientCode());
            moduleMap.put("clientMessage", error.getClientMessage());
            moduleMap.put("exception", error.getException());
        }
        return moduleMap;
    }
}
