/*
 * showJPRechargeLimitPopup checks a per-account preference key. When the key is missing, it shows
 * a ChoicePopup of RechargeLimitManager's age constants with localized labels and saves the chosen
 * constant under that key. showRechargeLimitReminderPopup shows a one-button MessagePopup. Only
 * the age question reads the current token's uid.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.content.res.Resources;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.RechargeLimitManager;

import java.util.Arrays;

/**
 * The popups of Japan's recharge limit: the age question whose answer RechargeLimitManager's rule
 * reads, and the reminder that the month's limit is reached.
 */
public class PopupManager {
    private static final PopupManager instance = new PopupManager();

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return instance;
    }

    /**
     * Asks the current account's player for their age group once; the answer is kept under
     * "uid_isShowJPRechargeLimitPopup". listener runs when the popup closes, answered or not, or at
     * once when the account answered before.
     */
    public void showJPRechargeLimitPopup(Activity activity, final BasePopup.OnDismissListener listener) {
        // The key is per uid, so each account on the device is asked separately; for example, uid
        // 42 gives "42_isShowJPRechargeLimitPopup".
        final String key = BranelinSDKAccessToken.currentAccessToken().getUid() + "_isShowJPRechargeLimitPopup";
        // Only the key's presence is checked, not the stored age.
        if (PreferencesUtil.containsKey(ApplicationContextHolder.get(), key)) {
            listener.onDismiss();
            return;
        }
        Resources res = activity.getResources();
        new ChoicePopup(activity, res.getString(R.string.mobile_jp_recharge_limit_title),
                Arrays.asList(RechargeLimitManager.AGE_UNDER_16, RechargeLimitManager.AGE_16_TO_19, RechargeLimitManager.AGE_20_AND_OVER),
                Arrays.asList(res.getString(R.string.mobile_jp_age_under_16), res.getString(R.string.mobile_jp_age_16_to_19),
                        res.getString(R.string.mobile_jp_age_20_and_over)),
                new ChoicePopup.OnChoiceListener() {
                    @Override
                    public void onChoice(String ageGroup) {
                        // A close without a choice saves nothing, so the question comes back next
                        // time. The listener runs either way.
                        if (ageGroup != null) {
                            PreferencesUtil.putString(ApplicationContextHolder.get(), key, ageGroup);
                        }
                        listener.onDismiss();
                    }
                }).show();
    }

    public void showRechargeLimitReminderPopup(Activity activity) {
        // 0 means no second button and null no dismiss listener; the reminder only informs.
        new MessagePopup(activity, R.string.mobile_jp_recharge_limit_reached, R.string.mobile_payment_ok, 0, null).show();
    }
}
