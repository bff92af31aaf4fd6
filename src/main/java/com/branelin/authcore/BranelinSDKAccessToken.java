/*
 * Holds the login session taken from a CommonAccount. parse creates an empty token, copies the
 * account's verify result and passes the token to BranelinTransMaker.transform. onGetData, the
 * BranelinTransformTargetAction callback, reads the session fields from a JSON object and rebuilds
 * the linked-account list from the same JSON. currentAccessToken parses whatever account
 * CommonAccountManager reports as current. Instances come only from parse, because the constructor
 * is private.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKAccessToken implements BranelinTransformTargetAction, IPublic {
    private String accountId;
    /**
     * This field is filled from the JSON key game_account_id, while account_id goes to accountId.
     */
    private String uid;
    private String sessionToken;
    private UserVerifyResult userVerifyResult;
    private BranelinSDKLinkedAccount linkedAccount;
    private String lastLoginTimestamp;
    private String loginAccount;
    private String password;
    private boolean new_account;
    private String account_type;

    public UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    public String getAccountID() {
        return accountId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public boolean isNew_account() {
        return new_account;
    }

    public String getAccount_type() {
        return account_type;
    }


    private BranelinSDKAccessToken() {
    }

    /**
     * Returns null for a null account. The verify result is set directly here, and onGetData never
     * touches it.
     */
    public static BranelinSDKAccessToken parse(CommonAccount account) {
        if (account == null) {
            return null;
        }
        BranelinSDKAccessToken branelinSDKAccessToken = new BranelinSDKAccessToken();
        branelinSDKAccessToken.userVerifyResult = account.getUserVerifyResult();
        BranelinTransMaker.transform(branelinSDKAccessToken, account);
        return branelinSDKAccessToken;
    }

    /**
     * 获取当前登录态
     *
     * @return token
     */
    public static BranelinSDKAccessToken currentAccessToken() {
        // When CommonAccountManager has no current account, parse returns null, so this method
        // returns null too.
        CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
        return BranelinSDKAccessToken.parse(currentAccount);
    }


    @Override
    public void onGetData(JSONObject jsonObject, Map<String, Object> outsideMap) {
        // With a null JSON, every field keeps its earlier value, and linkedAccount stays null if
        // no earlier call filled it.
        if (jsonObject == null) {
            return;
        }
        // These four keep their earlier value when the key is absent. The string fields below
        // fall back to "" instead.
        uid = jsonObject.optString("game_account_id", uid);
        sessionToken = jsonObject.optString("session_token", sessionToken);
        lastLoginTimestamp = jsonObject.optString("last_login_time", lastLoginTimestamp);
        new_account = jsonObject.optBoolean("new_account", new_account);
        account_type = jsonObject.optString("account_type");
        loginAccount = jsonObject.optString("login_account");
        password = jsonObject.optString("password");
        accountId = jsonObject.optString("account_id");

        //initLinkedAccount
        linkedAccount = new BranelinSDKLinkedAccount();
        // A new BranelinSDKLinkedAccount is built on each call and replaces any earlier one. It
        // reads link_accounts from the same JSON.
        linkedAccount.onGetData(jsonObject, outsideMap);

    }

    /**
     * Holds verification details that parse copies from CommonAccount.getUserVerifyResult. The
     * fields are private with getters only, so they cannot change after construction. Note that
     * the constructor takes authCode first, ahead of uid.
     */
    public static class UserVerifyResult implements IPublic {
        private String uid;
        private String authCode;
        private String puid;
        private String openId;
        private String unionId;
        private String phoneNum;

        public UserVerifyResult(String authCode, String uid, String puid, String openId, String unionId, String phoneNum) {
            this.authCode = authCode;
            this.uid = uid;
            this.puid = puid;
            this.openId = openId;
            this.unionId = unionId;
            this.phoneNum = phoneNum;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getUid() {
            return uid;
        }

        public String getPuid() {
            return puid;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }
    }

}
