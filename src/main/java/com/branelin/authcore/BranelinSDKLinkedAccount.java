/*
 * Holds the third-party accounts linked to a login. onGetData rebuilds the list from the
 * link_accounts array of the account JSON. getAccountWithType then looks up an entry by comparing
 * identities with the BranelinSDKAccountType constants.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransformTargetAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKLinkedAccount implements BranelinTransformTargetAction, IPublic {
    List<BranelinSDKThirdPartyAccount> accounts = new ArrayList<>();

    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        if (type != null && accounts != null) {
            for (BranelinSDKThirdPartyAccount thirdParty : accounts) {
                // Comparing with == works because parse always yields one of the shared constants.
                // The first match is returned, and null is returned when none matches.
                if (thirdParty.getType() == type) {
                    return thirdParty;
                }
            }
        }
        return null;
    }

    @Override
    public void onGetData(JSONObject jsonObject, Map<String, Object> outsideMap) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("link_accounts");
        // The list is built in a temporary and assigned at the end, so the field switches to the
        // new list in one step. A missing array leaves an empty list, not the previous one.
        List<BranelinSDKThirdPartyAccount> temp = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                Object object = jsonArray.opt(i);
                // Elements that are not objects are skipped. In each entry, a missing key becomes
                // "" and a missing or unknown type becomes Unknow.
                if (object != null && object instanceof JSONObject) {
                    BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();
                    JSONObject jsonAccount = (JSONObject) object;
                    account.type = BranelinSDKAccountType.parse(jsonAccount.optString("type", ""));
                    account.id = jsonAccount.optString("id", "");
                    account.nickname = jsonAccount.optString("nickname", "");
                    account.avatar = jsonAccount.optString("avatar", "");
                    temp.add(account);
                }
            }
        }
        accounts = temp;
    }

    public List<BranelinSDKThirdPartyAccount> getAccounts() {
        return accounts;
    }
}
