// Stand-in for the Google Play store behind BillingClient (not part of the real library): the purchases the
// device's account holds, and the test hooks. Nothing is paid unless a test calls payNext.
package com.android.billingclient.api;

import com.branelin.stub.pay.StoreSignature;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BillingStandIn {
    private static final Set<String> paidProducts = new HashSet<>();
    /** Held purchases by product type ("inapp", "subs"). */
    private static final Map<String, List<Purchase>> held = new HashMap<>();

    private BillingStandIn() {
    }

    /**
     * Test hook: the next purchase flow launched for productId goes through.
     */
    public static synchronized void payNext(String productId) {
        paidProducts.add(productId);
    }

    /**
     * Test hook: forgets held purchases and products set paid.
     */
    public static synchronized void reset() {
        paidProducts.clear();
        held.clear();
    }

    /**
     * For the SDK server stand-in: whether signature is the store's signature of originalJson.
     */
    public static boolean verify(String originalJson, String signature) {
        return StoreSignature.verify(originalJson, signature);
    }

    static synchronized Purchase buy(SkuDetails sku, String obfuscatedAccountId) {
        if (!paidProducts.remove(sku.getSku())) {
            return null;
        }
        try {
            Purchase purchase = signed(new JSONObject()
                    .put("productId", sku.getSku())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("acknowledged", false));
            purchasesOf(sku.getType()).add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> held(String skuType) {
        return new ArrayList<>(purchasesOf(skuType));
    }

    static synchronized boolean consume(String purchaseToken) {
        for (List<Purchase> purchases : held.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return purchases.remove(purchase);
                }
            }
        }
        return false;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (List<Purchase> purchases : held.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    try {
                        purchases.set(i, signed(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Purchase> purchasesOf(String skuType) {
        List<Purchase> purchases = held.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            held.put(skuType, purchases);
        }
        return purchases;
    }

    private static Purchase signed(JSONObject json) throws JSONException {
        String text = json.toString();
        return new Purchase(text, StoreSignature.sign(text));
    }
}
