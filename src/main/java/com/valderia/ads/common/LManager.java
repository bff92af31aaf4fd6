/*
 * Reports ad lifecycle events to JMData.onEvent and writes tagged log lines. Each event map starts
 * from getBaseParamsMap (SDK version, OS, and uid when one is set), usually through
 * getBaseParamsMapWithAdUnitAndAdtype. Most methods then add fields read from a BranelinAdInfo and
 * send the map under a fixed event name. The static fields are shared state: setUserId and
 * mediationType must be set before an event for their values to appear in it. gameEntry carries
 * the entry from ErasuperStartLoadAd into later events until EraSuperClosePlayAd replaces it. Most
 * event methods catch any exception and log it instead of throwing.
 */
package com.valderia.ads.common;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.branelin.BranelinAdInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LManager {

    public static final  String TAG              = "LManager";
    public static final  String AD_VIDEO         = "rewarded";
    /**
     * Set by ErasuperStartLoadAd and EraSuperClosePlayAd; sent as AdEntrance by the events that
     * take a BranelinAdInfo.
     */
    public static        String gameEntry;
    /**
     * Not assigned in this class. It is copied into every map built by
     * getBaseParamsMapWithAdUnitAndAdtype and by ErasuperInitSucc, as null if unset.
     */
    public static        String mediationType;
    /**
     * Starts empty, so getBaseParamsMap omits uid until setUserId stores a non-empty id.
     */
    public static        String currentUid       = "";
    /**
     * Read only by the private log method.
     */
    public static        boolean showLoadingLog;

    /**
     * 显示原来的debug日志
     */
    @Deprecated
    public static void showDebugLog( boolean showLoadingLog ) {
        LManager.showLoadingLog = showLoadingLog;
    }

    public static void setUserId( String id ){
        // Null or empty ids are ignored, so an earlier id stays in place.
        if( id != null && id.length() > 0 ){
            LManager.currentUid = id;
        }
    }

    public static void ErasuperStartLoadAd(String adType, String entry) {
        try {
            // The entry string is passed in the adUnitId slot, so it is sent as adUnitId. It is
            // stored in gameEntry even when sending the event fails.
            JMData.onEvent("MopubStartLoadAd", getBaseParamsMapWithAdUnitAndAdtype(entry,adType));
        }catch (Exception e){
            elog("ErasuperStartLoadAd===ERR:"+e);
        }
        gameEntry = entry;
    }


    public static void ErasuperSuccLoadAd(String adType, String adUnitId, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> map= getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            // A null adInfo throws here; the catch logs the error and no event is sent. The other
            // event methods that read adInfo behave the same way.
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            JMData.onEvent("MopubSuccLoadAd", map);
        }catch (Exception e){
            elog("ErasuperSuccLoadAd===ERR:"+e);
        }
    }

    public static void ErasuperStartPlayAd(String adType, String adUnitId, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            // Beyond the fields the other play events send, this one adds the running reward index
            // and eCPM sum reported by adInfo.
            map.put("placementPrice",adInfo.getEcpm());
            map.put("totalRewardIndex",adInfo.getTotalRewardIndex());
            map.put("totalEcpmSum",adInfo.getTotalEcpmSum());
            JMData.onEvent("MopubStartPlayAd", map);
        }catch (Exception e){
            elog("ErasuperStartPlayAd===ERR:"+e);
        }
    }

    public static void ErasuperFailPlayAd(String adType,String adUnitId, BranelinAdInfo adInfo, int errCode, String reason) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            map.put("placementPrice",adInfo.getEcpm());
            // Uses the errCode and reason keys, matching ErasuperFailLoadAd;
            // EraSuperRewardVerifyFail uses errorCode and errorMsg instead.
            map.put("errCode",errCode);
            map.put("reason",reason);
            JMData.onEvent("MopubFailPlayAd", map);
        }catch (Exception e){
            elog("ErasuperFailPlayAd===ERR:"+e);
        }
    }

    public static void EraSuperFinishPlayAd(String adType,String adUnitId, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            map.put("placementPrice",adInfo.getEcpm());
            JMData.onEvent("MopubFinishPlayAd", map);
        }catch (Exception e){
            elog("EraSuperFinishPlayAd===ERR:"+e);
        }
    }


    public static void EraSuperClosePlayAd(String adType,String adUnitId,BranelinAdInfo adInfo) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            map.put("placementPrice",adInfo.getEcpm());
            JMData.onEvent("MopubClosePlayAd", map);

        }catch (Exception e){
            elog("EraSuperClosePlayAd===ERR:"+e);
        }
        // Runs after the event is sent, so this close still reports the old entry. Later events
        // report this adUnitId as AdEntrance.
        gameEntry = adUnitId;
    }

    public static void EraSuperClickAd(String adType,String adUnitId, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            map.put("placementPrice",adInfo.getEcpm());
            JMData.onEvent("MopubClickAd", map);
        }catch (Exception e){
            elog("EraSuperClickAd===ERR:"+e);
        }
    }

    public static void ErasuperInitSucc(Map<String, Object> eventMap) {
        try {
            // eventMap is flattened into one JSON string under params; this event carries no
            // adUnitId or adType keys.
            String jsonStr=new JSONObject(eventMap).toString();
            Map<String,Object> baseMap=getBaseParamsMap();
            baseMap.put("mediationType",mediationType);
            baseMap.put("params",jsonStr);
            JMData.onEvent("MopubInitSucc", baseMap);
        }catch (Exception e){
            elog("ErasuperInitSucc===ERR:"+e);
        }
    }

    public static Map<String,Object> getBaseParamsMap(){
        // A new HashMap on each call, so callers can add keys without affecting other events.
        Map<String,Object>baseMap=new HashMap<>();
        baseMap.put("SdkVersion", "1.0.22");
        baseMap.put("os", "ANDROID");
        if(currentUid != null && currentUid.length() != 0) {
            baseMap.put("uid", LManager.currentUid);
        }
        return baseMap;
    }

    public static void EraSuperRewardVerifyFail(String adType,String adUnitId, BranelinAdInfo adInfo, int errCode, String errMsg) {
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("adSource",adInfo.getNetworkName());
            map.put("adPlacementId",adInfo.getPlacementId());
            map.put("AdEntrance",gameEntry);
            map.put("placementPrice",adInfo.getEcpm());
            map.put("errorCode",errCode);
            map.put("errorMsg",errMsg);
            JMData.onEvent("MopubRewardVerifyFail", map);
        }catch (Exception e){
            elog("EraSuperRewardVerifyFail===ERR:"+e);
        }
    }

    public static Map<String,Object>getBaseParamsMapWithAdUnitAndAdtype(String adUnitId, String adType){
        Map<String,Object> baseMap=getBaseParamsMap();
        // Null or empty ids and types are left out rather than sent blank. mediationType is always
        // put, even when it is null.
        if(adUnitId!=null && adUnitId.length()>0){
            baseMap.put("adUnitId",adUnitId);
        }
        if(adType!=null&&adType.length()>0){
            baseMap.put("adType",adType);
        }
        baseMap.put("mediationType",mediationType);
        return baseMap;
    }


    public static void ErasuperLog(String key, Map<String,Object> map) {
            // No catch here, so an exception from JMData reaches the caller.
            JMData.onEvent(key, map);
    }

    public static void ErasuperFailLoadAd(String adType, String adUnitId, int errCode, String errMsg){
        try {
            Map<String, Object> map = getBaseParamsMapWithAdUnitAndAdtype(adUnitId,adType);
            map.put("errCode",errCode);
            map.put("reason",errMsg);
            JMData.onEvent("MopubFailLoadAd", map);
        }catch (Exception e){
            elog("ErasuperFailLoadAd===ERR:"+e);
        }
    }

    public static void EraSuperUserValue(final String strMap) {
        // Sends only groupInfo, without base parameters such as uid or os.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("groupInfo", strMap);
            }
        };
        JMData.onEvent("MopubUserValueGroup", map);
    }


    public static void elog(String message) {
        LogUtil.e(TAG, message);
    }


    public static void ilog(String message){
        LogUtil.i(TAG, message);
    }


    private static void log(String tag, String content) {
        try {
            // Content is logged at error level only while showLoadingLog is true, and always under
            // TAG.
            if (showLoadingLog) {
                LogUtil.e(TAG, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
