/*
 * Filters game events and forwards the allowed ones to three logging channels through
 * InternalInitUtil. onEvents first appends the level from params to level-type event names.
 * evShouldSend then checks the resulting name against the common list and, depending on the
 * game_id config, against a per-game list. game_id is read through SDKConfigManager and cached in
 * a static field for later calls.
 */
package com.branelin.core;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.config.SDKConfigManager;

import java.util.Map;

@Deprecated
public class AdditionEvents {
    /**
     * These names get params' level appended. For example, castleLevel with level 3 becomes
     * castleLevel3, which appears in evQingyunjueList.
     */
    private final static String[] level = {"roleLevel", "vipLevel", "tutorialflowlv", "castleLevel"};

    private final static String[] common = {"login_retentionDay1", "login_retentionDay3", "login_retentionDay7",
            "login", "retentionDay1", "retentionDay3", "retentionDay7"};


    private final static String[] evQingyunjueList = {"addToPayment", "purchase",
            "vipLevel1", "vipLevel2", "vipLevel3", "vipLevel4", "vipLevel5",
            "vipLevel6", "vipLevel7", "vipLevel8", "vipLevel9", "vipLevel10",
            "vipLevel11", "vipLevel12", "vipLevel13", "vipLevel14", "vipLevel15", "tutorialflowlv2",
            "tutorialflowlv3", "tutorialflowlv4", "tutorialflowlv7", "tutorialflowlv9",
            "tutorialflowlv10", "tutorialflowlv11", "tutorialflowlv14", "tutorialflowlv15",
            "tutorialflowlv19", "tutorialflowlv20", "tutorialflowlv21", "tutorialflowlv24",
            "tutorialComplete", "joinTheAlliance", "castleLevel1", "castleLevel2",
            "castleLevel3", "castleLevel4", "castleLevel5", "castleLevel6", "castleLevel7",
            "castleLevel8", "castleLevel9", "castleLevel10", "getMarried"};

    private static final String[] evNineList = {"AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "Total_Ads_Revenue_001",
            "Ad_Impression_Revenue"
    };

    private static String gameId;

    public static void onEvents(Context context, String name, Map params) {
        // A null params leaves the name unchanged. If the level key is missing, concatenation
        // appends the text null.
        for (String item : level) {
            if (item.equals(name) && params != null) {
                name = name + params.get("level");
            }
        }
        LogUtil.i("AdditionEvents onEvents eventName:" + name);
        boolean should = evShouldSend(name, context);
        if (!should) {
            LogUtil.d("AdditionEvents onEvents no send");
            return;
        }
        LogUtil.d("AdditionEvents onEvents send");
        InternalInitUtil.logAFEvent(context, name, params);
        InternalInitUtil.logFirebaseEvent(context, name, params);
        InternalInitUtil.logFacebookEvent(context, name, params);
    }

    /**
     * Names in common pass for every game. Any other name passes only for the two game_id values
     * checked below, and everything else returns false.
     */
    private static boolean evShouldSend(String name, Context context) {
        if (gameId == null) {
            // The value is cached after the first lookup. If the config returns null, it is looked
            // up again on the next call.
            gameId = SDKConfigManager.getStringConfig("game_id", context);
        }
        for (String item : common) {
            if (name.equals(item)) {
                return true;
            }
        }
        if ("yuanyou_qingyunjue2".equals(gameId)) {
            // For this game, any name containing roleLevel and ending in 0 passes. For example,
            // roleLevel10 and roleLevel30 pass, but roleLevel25 does not.
            if (name.contains("roleLevel") && name.endsWith("0")) {
                return true;
            }
            for (String item : evQingyunjueList) {
                if (item.equals(name)) {
                    return true;
                }
            }
        } else if ("chenzong_vampiregat".equals(gameId)) {
            for (String item : evNineList) {
                if (item.equals(name)) {
                    return true;
                }
            }
        }

        return false;

    }

}
