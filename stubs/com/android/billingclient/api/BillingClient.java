// Stand-in for Google Play Billing's client (its listeners as java.util.function types): the store prices
// and owns nothing, and a purchase goes unpaid (cancelled), until a test calls setPrice, setOwned or setPaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class BillingClient {
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private static final Map<String, String> sPrices = new HashMap<>();
    private static final Map<String, Purchase> sOwned = new HashMap<>();
    private static boolean sPaid;
    private final BiConsumer<BillingResult, List<Purchase>> mListener;

    public interface SkuType { String INAPP = "inapp"; }
    public interface BillingResponseCode { int OK = 0; int USER_CANCELED = 1; }

    public static final class Builder {
        private BiConsumer<BillingResult, List<Purchase>> mListener;
        public Builder setListener(BiConsumer<BillingResult, List<Purchase>> listener) { mListener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(mListener); }
    }

    private BillingClient(BiConsumer<BillingResult, List<Purchase>> listener) { mListener = listener; }
    public static Builder newBuilder(Context context) { return new Builder(); }
    public static void setPrice(String sku, String formattedPrice) { sPrices.put(sku, formattedPrice); }
    public static void setPaid(boolean paid) { sPaid = paid; }
    public static Purchase setOwned(String sku) {
        Purchase purchase = new Purchase(sku);
        sOwned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    /**
     * Calls the listener at once, always with OK. Play Billing instead connects to the store
     * service and reports the setup result later.
     */
    public void startConnection(Consumer<BillingResult> listener) { listener.accept(OK); }

    public void querySkuDetailsAsync(SkuDetailsParams params, BiConsumer<BillingResult, List<SkuDetails>> listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (sPrices.containsKey(sku)) {
                details.add(new SkuDetails(sku, sPrices.get(sku)));
            }
        }
        listener.accept(OK, details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (sPaid) {
            // Answers the listener before returning, with no purchase screen. Play Billing opens
            // its screen and reports when it closes.
            mListener.accept(OK, List.of(setOwned(params.skuDetails.getSku())));
        } else {
            mListener.accept(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return OK;
    }

    public void consumeAsync(ConsumeParams params, BiConsumer<BillingResult, String> listener) {
        // A token that is not owned throws a NullPointerException here. Play Billing reports an
        // error code to the listener instead.
        Log.i("Billing", "consumed " + sOwned.remove(params.purchaseToken).getSkus());
        listener.accept(OK, params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, Consumer<BillingResult> listener) {
        listener.accept(OK);
    }

    public void queryPurchasesAsync(String skuType, BiConsumer<BillingResult, List<Purchase>> listener) {
        listener.accept(OK, new ArrayList<>(sOwned.values()));
    }
}
