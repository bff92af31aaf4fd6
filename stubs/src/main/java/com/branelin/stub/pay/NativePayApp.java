// Stand-in for the native pay apps (Alipay, WeChat Pay, Oppo, Vivo, Huawei IAP), for which the SDK names no
// library: a payment is cancelled unless a test has called payNext for its platform, then it is paid and
// answered with a signed receipt that the SDK server stand-in checks through verify.
package com.branelin.stub.pay;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class NativePayApp {
    public static final String ALI_PAY = "ALI_PAY";
    public static final String WECHAT_PAY = "WECHAT_PAY";
    public static final String OPPO_PAY = "OPPO_PAY";
    public static final String VIVO_PAY = "VIVO_PAY";
    public static final String HUAWEI_IAP = "HUAWEI_IAP";

    private static final Set<String> paidPlatforms = new HashSet<>();

    private NativePayApp() {
    }

    public interface Callback {
        /**
         * @param receipt the payment's fields as JSON ("platform", "order_id", "amount",
         *                "transaction_id"), a '.', and the store's signature of that JSON
         */
        void onPaid(String receipt);

        void onCancelled();
    }

    /**
     * Test hook: the next payment on platform goes through.
     */
    public static synchronized void payNext(String platform) {
        paidPlatforms.add(platform);
    }

    /**
     * Test hook: forgets the platforms set paid.
     */
    public static synchronized void reset() {
        paidPlatforms.clear();
    }

    /**
     * Opens the platform's pay app for orderId; the outcome arrives on the main thread after the
     * call returns, as when the user comes back from the app.
     */
    public static void pay(String platform, String orderId, String amount, final Callback callback) {
        final boolean paid;
        synchronized (NativePayApp.class) {
            paid = paidPlatforms.remove(platform);
        }
        final String receipt = paid ? receipt(platform, orderId, amount) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                callback.onPaid(receipt);
            } else {
                callback.onCancelled();
            }
        });
    }

    private static String receipt(String platform, String orderId, String amount) {
        try {
            String data = new JSONObject().put("platform", platform).put("order_id", orderId)
                    .put("amount", amount).put("transaction_id", UUID.randomUUID().toString()).toString();
            return data + "." + StoreSignature.sign(data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For the SDK server stand-in: the receipt's fields when a pay app signed it, otherwise null.
     */
    public static JSONObject verify(String receipt) {
        int dot = receipt == null ? -1 : receipt.lastIndexOf('.');
        if (dot < 0 || !StoreSignature.verify(receipt.substring(0, dot), receipt.substring(dot + 1))) {
            return null;
        }
        try {
            return new JSONObject(receipt.substring(0, dot));
        } catch (JSONException e) {
            return null;
        }
    }
}
