// Stand-in for Google Play Billing's BillingFlowParams: the product to buy and the buyer's obfuscated account id.
package com.android.billingclient.api;

public final class BillingFlowParams {
    SkuDetails skuDetails;
    String obfuscatedAccountId;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Unlike Play Billing, build checks nothing (no SkuDetails needed) and hands back the
         * builder's own object, so later setters change it.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
