/*
 * Adapts a Google sign-in account to the base login account, exposing its ID token, id and display
 * name and building the JSON parameters for login. The token, id, name and parameter accessors
 * each return null when the wrapped account is null.
 */
package com.branelin.sdk.login.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccount extends BaseAdditionAccount<String>
{
    GoogleSignInAccount account = null;
    public GoogleAccount(GoogleSignInAccount account)
    {
        this.account = account;
    }

    @Override
    public AccountType getAccountType()
    {
        return AccountType.ACCOUNT_TYPE_GOOGLE;
    }

    @Override
    public String getAccountToken()
    {
        if (account != null) {
            return account.getIdToken();
        }
        return null;
    }

    @Override
    public JSONObject getLoginParams()
    {
        // Also logs the display name at info level. A null ID token or display name leaves that
        // key out of the object, since org.json removes a key that is put with null.
        if (account != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("id_token", account.getIdToken());
                params.put("nickname", account.getDisplayName());
                LogUtil.i("GoogleAccount nickname:"+account.getDisplayName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }
        return null;
    }

    @Override
    public String getAccountId()
    {
        if (account != null) return account.getId();
        return null;
    }

    @Override
    public String getNickName()
    {
        if (account != null) return account.getDisplayName();
        return null;
    }

    /**
     * Hands back the wrapped Google object, possibly null, for callers that need fields the base
     * accessors do not expose.
     */
    public GoogleSignInAccount getRealAccount()
    {
        return account;
    }

    @Override
    public String getAuthorizeType()
    {
        return "GOOGLE_PLAY_GAMES_AUTH";
    }
}
