/*
 * Static helpers that turn SDK errors and access tokens into JSON text, and pass strings to Unity
 * through UnitySendMessage by object and method name. A JSONException can only come from put here,
 * so it is rethrown unchecked.
 */
package com.mopub;

import android.app.Activity;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.info.BranelinSDKError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's bridge to Unity: the activity Unity runs in, and results sent to a Unity object's
 * method as text.
 */
public class MopubUnityPlugin {
    /**
     * Unity's activity, as it was when this class was first used.
     */
    public static Activity mActivity = UnityPlayer.currentActivity;

    public static void callBackToUnity(String unityObject, String method, String message) {
        // The message reaches the named object's method as its single string argument.
        UnityPlayer.UnitySendMessage(unityObject, method, message);
    }

    /**
     * {"errorDomain", "clientCode", "clientMessage", "domainCode", "domainMessage"}; a null
     * message is left out.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {
        try {
            // JSONObject.put with a null value removes the name, which is why a null message is
            // left out; a null error throws here.
            return new JSONObject()
                    .put("errorDomain", error.getErrorDomain())
                    .put("clientCode", error.getClientCode())
                    .put("clientMessage", error.getClientMessage())
                    .put("domainCode", error.getDomainCode())
                    .put("domainMessage", error.getDomainMessage())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {"uid", "accountId", "sessionToken", "lastLoginTimestamp", "newAccount", "accountType",
     * "loginAccount", "linkedAccounts": [{"type", "id", "nickname", "avatar"}]}.
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken token) {
        try {
            JSONArray linked = new JSONArray();
            // Each linked account becomes one object with its type's name, and a token with no
            // links gives an empty array.
            for (BranelinSDKThirdPartyAccount account : token.getLinkedAccount().getAccounts()) {
                linked.put(new JSONObject()
                        .put("type", account.getType().getName())
                        .put("id", account.getId())
                        .put("nickname", account.getNickname())
                        .put("avatar", account.getAvatar()));
            }
            // The keys are camelCase for the Unity side even where the getters are not; for
            // example, isNew_account becomes newAccount.
            return new JSONObject()
                    .put("uid", token.getUid())
                    .put("accountId", token.getAccountID())
                    .put("sessionToken", token.getSessionToken())
                    .put("lastLoginTimestamp", token.getLastLoginTimestamp())
                    .put("newAccount", token.isNew_account())
                    .put("accountType", token.getAccount_type())
                    .put("loginAccount", token.getLoginAccount())
                    .put("linkedAccounts", linked)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
