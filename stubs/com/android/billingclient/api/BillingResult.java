// Stand-in for Google Play Billing's result.
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;
    BillingResult(int responseCode) { mResponseCode = responseCode; }
    public int getResponseCode() { return mResponseCode; }
}
