/*
 * Stand-in for Google Play Billing (not rebuilt): a store that sells only what a test
 * adds and answers unpaid unless a test's own call makes the next billing flow paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, SkuDetails> products = new HashMap<>();
    private static boolean nextFlowPaid = false;

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> ownedPurchases = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * A test's call: the store sells this product.
     */
    public static void addProduct(String sku, long priceAmountMicros, String priceCurrencyCode) {
        products.put(sku, new SkuDetails(sku, priceAmountMicros, priceCurrencyCode));
    }

    /**
     * A test's call: the next billing flow is paid.
     */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup is reported inside this call and always as OK, whereas the real client connects to the
     * Play service and tells the listener later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> known = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                known.add(products.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), known);
    }

    /**
     * Opens the flow; the buyer's answer reaches the listener afterwards, on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Map<String, Object> fields = new HashMap<>();
            fields.put("orderId", "GPA." + UUID.randomUUID());
            fields.put("productId", params.getSkuDetails().getSku());
            fields.put("purchaseToken", UUID.randomUUID().toString());
            fields.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            Purchase purchase = new Purchase(new JSONObject(fields));
            ownedPurchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(ownedPurchases));
    }

    /**
     * Purchases here live only in this client instance, and the answer comes inside the call,
     * whereas the real library keeps purchases with the user's account and answers asynchronously.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean consumed = ownedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
        responseListener.onConsumeResponse(
                new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token);
    }
}
