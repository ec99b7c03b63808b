// Stand-in for Google Play Billing's product details.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku, mPrice;
    SkuDetails(String sku, String price) { mSku = sku; mPrice = price; }
    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
