/*
 * Stand-in for Google Play Billing (not rebuilt): a product the store sells.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Built from separate fields here, while Play Billing's SkuDetails is built from the store's
     * JSON.
     */
    public SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return sku + " " + priceAmountMicros + " micros " + priceCurrencyCode;
    }
}
