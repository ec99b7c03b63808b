// Stand-in for Google Play Billing's purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Purchase {
    public interface PurchaseState { int PURCHASED = 1; }
    private final String mSku;
    private final String mToken = UUID.randomUUID().toString();
    Purchase(String sku) { mSku = sku; }
    public ArrayList<String> getSkus() { return new ArrayList<>(List.of(mSku)); }
    public String getPurchaseToken() { return mToken; }
    /**
     * Always purchased and unacknowledged, unlike real purchases.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return false; }
}
