/*
 * Wraps a Facebook access token with the user's nickname and avatar URL as a Facebook-type login
 * account. It turns these into the JSON parameters sent for login, and exposes the token and the
 * token's user id through the base account accessors.
 */
package com.branelin.sdk.login.facebook;

import com.facebook.AccessToken;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAccount extends BaseAdditionAccount<String>
{
    private AccessToken accessToken = null;
    private String avatar = null;
    private String nickName = null;

    public FacebookAccount(AccessToken accessToken, String avatar, String nickName)
    {
        this.accessToken = accessToken;
        this.avatar = avatar;
        this.nickName = nickName;
    }

    @Override
    public AccountType getAccountType()
    {
        return AccountType.ACCOUNT_TYPE_FACEBOOK;
    }

    @Override
    public String getAccountToken()
    {
        return accessToken.getToken();
    }

    @Override
    public JSONObject getLoginParams()
    {
        // With no access token the result is an empty object, not null. With a token, a null
        // nickname or avatar leaves that key out, since org.json removes a key that is put with a
        // null value.
        JSONObject params = new JSONObject();
        if (accessToken != null) {
            params = new JSONObject();
            try {
                params.put("user_token", accessToken.getToken());
                params.put("nickname", nickName);
                params.put("avatar", avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public String getAccountId()
    {
        return accessToken.getUserId();
    }

    @Override
    public String getNickName()
    {
        return nickName;
    }

    @Override
    public String getAvatar()
    {
        return avatar;
    }

    @Override
    public String getAuthorizeType()
    {
        return "FACEBOOK_AUTH";
    }
}
