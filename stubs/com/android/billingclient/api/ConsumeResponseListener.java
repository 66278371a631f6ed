/*
 * Stand-in for Google Play Billing (not rebuilt): hears a consume's answer.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
