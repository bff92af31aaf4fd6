// Stand-in for Google Play Billing's SkuDetailsParams: a product type and the product ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    String skuType;
    List<String> skusList;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        /**
         * Unlike Play Billing, build does not check that the type and list are set.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
