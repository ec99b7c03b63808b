// Stand-in for Google Play Billing's purchase flow parameters.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();
        public Builder setSkuDetails(SkuDetails skuDetails) { mParams.skuDetails = skuDetails; return this; }
        public BillingFlowParams build() { return mParams; }
    }
}
