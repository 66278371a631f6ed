/*
 * Stand-in for Google Play Billing (not rebuilt): a purchase, read from its JSON.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final JSONObject json;

    public Purchase(JSONObject json) {
        this.json = json;
    }

    public int getPurchaseState() {
        // Returns the JSON's purchaseState exactly as stored, or 0 when it is missing, while Play
        // Billing maps the raw codes so that anything other than pending reads as PURCHASED.
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    /**
     * The stand-in store does not sign its purchases.
     */
    public String getSignature() {
        return "";
    }
}
