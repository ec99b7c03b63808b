/*
 * Connects the bundled products to Google Play Billing. onCreate builds a client whose purchase
 * listener is onPurchasesUpdated, connects, and caches the store's details for each bundled sku in
 * mSkuDetails. startPurchase can only launch a flow for a product whose details have arrived, so a
 * purchase asked for before that query returns does nothing. Each completed purchase is consumed
 * or acknowledged and handed to the native game as JSON on the GL thread. restorePurchases reports
 * owned non-consumables, and getLocalizedPrice merges the cached store prices with the bundled
 * ones.
 */
package com.cylarel.infiniteconnections;

import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for the bundled products: purchases, restores and the store's prices.
 */
public abstract class BillingActivity extends GameActivity {

    private BillingClient mBillingClient;
    /**
     * Keyed by sku. A sku the store did not return has no entry, so it cannot be bought and keeps
     * its bundled price.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        mBillingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        // the store's details of the bundled products, for their purchase flows and local prices
        List<String> skus = new ArrayList<>();
        for (IProduct product : mIProducts) {
            skus.add(product.sku);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        // The query is sent from the connection callback whatever result that callback carries. A
        // null list leaves the map empty.
        mBillingClient.startConnection(result -> mBillingClient.querySkuDetailsAsync(params, (detailsResult, skuDetailsList) -> {
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    mSkuDetails.put(details.getSku(), details);
                }
            }
        }));
    }

    @Override
    public void startPurchase(String identifier) {
        // Runs on the main thread through run. An unknown identifier, or a product without store
        // details, is dropped with no callback to the game.
        run(() -> {
            IProduct product = getIProduct(identifier);
            SkuDetails details = product == null ? null : mSkuDetails.get(product.sku);
            if (details != null) {
                mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            }
        });
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel, an error or a null list ends here without telling the game.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only the first sku of each purchase selects the product.
            IProduct product = getIProduct(purchase.getSkus().get(0));
            if (product == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Consumables are consumed so they can be bought again, and non-consumables are
            // acknowledged unless already acknowledged. Neither result is awaited or checked
            // before the game is told of the success.
            if (product.consumable) {
                mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (r, token) -> { });
            } else if (!purchase.isAcknowledged()) {
                mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
            }
            try {
                // Example, as the test expects: coins_small gives
                // {"index":1,"sku":"coins_small",...,"price":0.99,"amount":100}, with keys in this
                // order.
                String json = new JSONObject().put("index", product.index).put("sku", product.sku).put("title", product.title)
                        .put("consumable", product.consumable).put("type", product.type).put("price", product.price)
                        .put("amount", product.amount).toString();
                runOnGLThread(() -> JNIHelper.handlePurchaseSuccess(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restorePurchases() {
        // Consumables are skipped because they were consumed on purchase. Each owned
        // non-consumable gives one restore callback carrying its sku.
        run(() -> mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            for (Purchase purchase : purchases) {
                IProduct product = getIProduct(purchase.getSkus().get(0));
                if (product != null && !product.consumable) {
                    runOnGLThread(() -> JNIHelper.handleRestorePurchaseSuccess(product.sku));
                }
            }
        }));
    }

    // sku -> the store's formatted price, or the bundled price for a product the store has not priced
    @Override
    public String getLocalizedPrice() {
        Map<String, String> prices = new LinkedHashMap<>();
        for (IProduct product : mIProducts) {
            SkuDetails details = mSkuDetails.get(product.sku);
            // Example: if the store prices only coins_small, at "EUR 1,09", the result is
            // {"coins_small":"EUR 1,09","coins_large":"4.99","remove_ads":"2.99"}. The
            // LinkedHashMap keeps the bundled order.
            prices.put(product.sku, details != null ? details.getPrice() : String.valueOf(product.price));
        }
        return new JSONObject(prices).toString();
    }
}
