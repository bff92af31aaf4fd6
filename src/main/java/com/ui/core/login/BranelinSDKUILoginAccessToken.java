/*
 * Turns an SDK login result into a UI-level token and serializes that token to JSON.
 * sdkInfo2AccessToke first copies the account-wide values from the SDK token. It then picks one
 * linked third-party account by login type and copies that account's id, type name, nickname and
 * avatar. When no type is passed, it uses the login manager's last-used type. info2Json then
 * writes the scalar fields as a JSON string; the linked-account list is exposed only through
 * getThirdPartyAccounts.
 */
package com.ui.core.login;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKUILoginAccessToken {

    private String avatar;
    private String accountId;

    private String sessionToken;
    private boolean newAccount;
    /**
     * Starts as an empty list, but sdkInfo2AccessToke replaces it with the list the SDK token
     * returns. Callers therefore get that list itself, not a copy made here.
     */
    private List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = new ArrayList<>();

    /**
     * Holds the name of the chosen account's type rather than the type object, so it serializes as
     * a plain string.
     */
    private String loginType;

    private String thirdAccountId;

    private String nickName;

    /**
     * Returns null for a null token. Otherwise each field goes in its own try, so one failing put
     * does not stop the rest. With Android's org.json, putting a null value removes the key. A
     * token whose avatar is null therefore yields JSON with no avatar entry, while newAccount
     * always appears as true or false.
     */
    public static String info2Json(BranelinSDKUILoginAccessToken accessToken) {
        if (accessToken == null) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountId", accessToken.accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("sessionToken", accessToken.sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("newAccount", accessToken.newAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("loginType", accessToken.loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("thirdAccountId", accessToken.thirdAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("nickName", accessToken.nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("avatar", accessToken.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * loginType may be null; then the last login type recorded for the context is used. The
     * token's linked accounts must hold an account of the resolved type, because the lookup result
     * is dereferenced right away.
     */
    public static BranelinSDKUILoginAccessToken sdkInfo2AccessToke(BranelinSDKAccessToken sdkAccessToken, BranelinSDKAccountType loginType, Context context) {
        BranelinSDKUILoginAccessToken uiLoginAccessToken = new BranelinSDKUILoginAccessToken();
        uiLoginAccessToken.thirdPartyAccounts = sdkAccessToken.getLinkedAccount().getAccounts();
        uiLoginAccessToken.accountId = sdkAccessToken.getUid();
        uiLoginAccessToken.sessionToken = sdkAccessToken.getSessionToken();
        uiLoginAccessToken.newAccount = sdkAccessToken.isNew_account();
        if (loginType == null) {
            loginType = BranelinSDKLoginManager.getInstance().lastLoginType(context);
        }
        BranelinSDKThirdPartyAccount account = sdkAccessToken.getLinkedAccount().getAccountWithType(loginType);
        uiLoginAccessToken.loginType = account.getType().getName();

        uiLoginAccessToken.thirdAccountId = account.getId();
        uiLoginAccessToken.nickName = account.getNickname();
        uiLoginAccessToken.avatar = account.getAvatar();
        // Falls back to the account id when the third-party nickname is blank. For example,
        // nickname "" with uid "12345" gives nickName "12345".
        if (StringUtil.isBlank(uiLoginAccessToken.nickName)) {
            uiLoginAccessToken.nickName = sdkAccessToken.getUid();
        }
        return uiLoginAccessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public List<BranelinSDKThirdPartyAccount> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "BranelinSDKUILoginAccessToken{" +
                " accountId='" + accountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", newAccount=" + newAccount +
                ", loginType='" + loginType + '\'' +
                ", thirdAccountId='" + thirdAccountId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
