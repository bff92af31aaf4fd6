/*
 * getJPRechargeLimitRule reads the current account's age group from preferences and turns it into
 * a RechargeLimitRule bound to that uid, where -1 means no limit. checkLimitRule first clears a
 * month that has run out, then compares the stored total plus the new price against the limit. It
 * only reads and removes preferences; it never writes the start date or the total.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

import java.util.Calendar;

/**
 * Japan's monthly recharge limit for minors: 5000 under 16, 10000 from 16 to 19, none from 20 on.
 * The player's age group is the answer to PopupManager's JP popup; SDKPurchaseDelegate adds each
 * payment made under the limit to "uid_jp_rechargeLimitAmounts", counted from
 * "uid_jp_rechargeLimitStartDate".
 */
public class RechargeLimitManager {
    public static final String AGE_UNDER_16 = "under_16";
    public static final String AGE_16_TO_19 = "16_to_19";
    public static final String AGE_20_AND_OVER = "20_and_over";

    /**
     * The rule for the current account's player.
     */
    public static RechargeLimitRule getJPRechargeLimitRule() {
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        // Any other stored value, whether 20_and_over or nothing at all, gives -1, so a player
        // without a minor's answer has no limit.
        String ageGroup = PreferencesUtil.getString(ApplicationContextHolder.get(), uid + "_isShowJPRechargeLimitPopup");
        return new RechargeLimitRule(uid, AGE_UNDER_16.equals(ageGroup) ? 5000 : AGE_16_TO_19.equals(ageGroup) ? 10000 : -1);
    }

    public static class RechargeLimitRule {
        private final String uid;
        /**
         * A negative value means no limit, and checkLimitRule then skips the comparison.
         */
        private final long limit;

        RechargeLimitRule(String uid, long limit) {
            this.uid = uid;
            this.limit = limit;
        }

        /**
         * Whether paying price keeps the month's total within the limit. Once a month has passed
         * since the start date, the total is cleared, and the next payment starts a new month.
         */
        public boolean checkLimitRule(double price) {
            Context context = ApplicationContextHolder.get();
            String startKey = uid + "_jp_rechargeLimitStartDate";
            String amountsKey = uid + "_jp_rechargeLimitAmounts";
            if (PreferencesUtil.containsKey(context, startKey)) {
                Calendar monthEnd = Calendar.getInstance();
                monthEnd.setTimeInMillis(PreferencesUtil.getLong(context, startKey));
                // One calendar month is added, not a fixed count of days, so the window follows
                // month lengths; a start on a 31st ends on the next month's last day when that
                // month is shorter.
                monthEnd.add(Calendar.MONTH, 1);
                if (System.currentTimeMillis() >= monthEnd.getTimeInMillis()) {
                    PreferencesUtil.removeKey(context, startKey);
                    PreferencesUtil.removeKey(context, amountsKey);
                }
            }
            // Example: with limit 5000 and a stored total of 4200, a price of 800 gives 5000 <=
            // 5000 and is allowed, while 801 is refused. The default 0 covers a total that was
            // cleared or never written.
            return limit < 0 || PreferencesUtil.getLong(context, amountsKey, 0) + price <= limit;
        }
    }
}
