/*
 * Wraps the server's account JSON unchanged and reads each field from it on demand, so the stored
 * text and the live account cannot drift apart. parseStoreInfo builds an account, and toJsonString
 * gives back the same text for storage.
 */
package com.branelin.sdk.login.account;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.transform.BranelinTransformSourceAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account: the SDK server's login answer (game_account_id, account_id, session_token,
 * last_login_time, new_account, account_type, login_account, password, link_accounts, and
 * user_verify_result after a user-verify login), kept as the JSON it came in. The same text is
 * its store record in CommonAccountManager.
 */
public class CommonAccount implements BranelinTransformSourceAction {
    private final JSONObject json;

    private CommonAccount(JSONObject json) {
        this.json = json;
    }

    /**
     * @param info a login answer's data, or a record written by toJsonString
     */
    public static CommonAccount parseStoreInfo(String info) throws JSONException {
        // Throws JSONException when the text is not a JSON object, so a corrupt store record fails
        // here rather than at a later read.
        return new CommonAccount(new JSONObject(info));
    }

    @Override
    public String toJsonString() {
        return json.toString();
    }

    public String getGameAccountId() {
        // A missing id reads as an empty string, not null.
        return json.optString("game_account_id");
    }

    /**
     * Milliseconds since the epoch; 0 when the answer has none.
     */
    public long getLastLoginTime() {
        return json.optLong("last_login_time", 0);
    }

    /**
     * The user-verify answer, or null when the login was no user-verify login.
     */
    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        // optJSONObject also yields null when the key holds something other than an object. Each
        // field missing inside the object becomes an empty string.
        JSONObject verify = json.optJSONObject("user_verify_result");
        if (verify == null) {
            return null;
        }
        return new BranelinSDKAccessToken.UserVerifyResult(verify.optString("auth_code"), verify.optString("uid"),
                verify.optString("puid"), verify.optString("open_id"), verify.optString("union_id"), verify.optString("phone_num"));
    }
}
