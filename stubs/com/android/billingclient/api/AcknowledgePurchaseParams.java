// Stand-in for Google Play Billing's acknowledge parameters.
package com.android.billingclient.api;

/**
 * build() here accepts a missing purchase token, where Google's builder throws.
 */
public class AcknowledgePurchaseParams {
    String purchaseToken;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();
        public Builder setPurchaseToken(String purchaseToken) { mParams.purchaseToken = purchaseToken; return this; }
        public AcknowledgePurchaseParams build() { return mParams; }
    }
}
