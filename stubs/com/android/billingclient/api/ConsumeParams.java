// Stand-in for Google Play Billing's consume parameters.
package com.android.billingclient.api;

/**
 * build() here accepts a missing purchase token, where Google's builder throws.
 */
public class ConsumeParams {
    String purchaseToken;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();
        public Builder setPurchaseToken(String purchaseToken) { mParams.purchaseToken = purchaseToken; return this; }
        public ConsumeParams build() { return mParams; }
    }
}
