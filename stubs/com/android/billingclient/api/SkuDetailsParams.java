// Stand-in for Google Play Billing's product query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { mParams.skus = skus; return this; }
        /**
         * The product type is ignored in this stub.
         */
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return mParams; }
    }
}
