/*
 * Reads SDK settings from a JSON asset and answers typed lookups by key. Every getter calls
 * getPropertyContent, which opens and parses the asset again on each call, so nothing is cached
 * and a failed read makes every lookup fall back. ConfigName supplies the JSON key for each
 * setting through toString.
 */
package com.ui.core.utils;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ConfigManager {
    public enum ConfigName{
        SDK_HOST("sdk_host"),
        GAME_ID("game_id"),
        DISTRIBUTOR("distributor"),
        GOOGLE_PLAY_GAMES_CLIENT_ID("google_play_games_client_id"),
        SHOW_AGREE_PAGE("show_agree_page"),
        LOG_SDK_EVENT("log_sdk_event"),
        DISABLE_PURCHASE("disable_purchase"),
        ENABLE_LOG_THIRD_PARTY("enable_log_third_party"),
        ENABLE_AF("enable_af");


        private String name = "";

        ConfigName(String name) {
            this.name = name;
        }


        /**
         * Returns the JSON key, so name.toString() in the getters looks up keys such as sdk_host.
         */
        @Override
        public String toString() {
            return name;
        }
    };

    /**
     * Blank values are replaced by defValue, including the empty string that optString returns for
     * a missing key.
     */
    public static String getStringConfig(ConfigName name, Context ctx, String defValue){
        String v = getStringConfig(name, ctx);
        if (StringUtil.isBlank(v)){
            return defValue;
        }
        return v;
    }
    public static boolean getBooleanConfig(ConfigName name, boolean defValue, Context ctx){
        JSONObject json =  getPropertyContent(ctx);
        if (json == null) return defValue;
        // optBoolean also returns defValue when the value cannot be read as a boolean; the strings
        // true and false are accepted.
        return json.optBoolean(name.toString(), defValue);
    }
    public static String getStringConfig(ConfigName name, Context ctx){
        JSONObject json =  getPropertyContent(ctx);
        if ( json == null) return null;
        // optString returns an empty string, not null, when the key is missing.
        return json.optString(name.toString());
    }

    public static JSONObject getPropertyContent(Context ctx) {
        JSONObject configJson = new JSONObject();
        LogUtil.e("testLoggetPropertyContent");
        InputStream configfile = null;
        StringBuilder data = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The exact asset name is tried first; a failure is swallowed so that the fallback
            // search below runs.
            configfile = ctx.getAssets().open("sdkinfo.res");
        } catch (Throwable throwable) {
        }
        try {
            if (configfile == null) {
                ctx.getAssets().list("");
                String assetName = null;
                // Fallback: the first root asset whose name starts with sdkinfo.res is used, so a
                // file named sdkinfo.res.json would match.
                for (String fileName : ctx.getAssets().list("")) {
                    if (fileName.startsWith("sdkinfo.res")) {
                        assetName = fileName;
                        break;
                    }
                }
                if (assetName == null) {
                    LogUtil.e("djtest not found configFile");
                    // Throwing here lands in the catch below, which leaves configJson as an empty
                    // object.
                    throw new Exception("not found configFile");
                }
                configfile = ctx.getAssets().open(assetName);
            }
            reader = new BufferedReader(new InputStreamReader(configfile));
            String str;
            while ((str = reader.readLine()) != null) {
                // Lines are joined without separators, which does not matter for JSON, where line
                // breaks are only whitespace.
                data.append(str);
            }
            String configFileStr = data.toString();
            configJson = new JSONObject(configFileStr);
            LogUtil.e("testLoggetPropertyContent finish:" + configFileStr);

        } catch (Exception e) {
            LogUtil.e("testLoggetPropertyContent error");
            e.printStackTrace();
        } finally {
            try {
                if (configfile != null) {
                    configfile.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Never null: on any error it returns an empty JSONObject, so the getters fall back to
        // their defaults or to empty strings.
        return configJson;
    }
}
