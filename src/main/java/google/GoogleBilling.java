/*
 * Wraps the Play Billing client for one-time in-app products and reports each payment outcome as
 * JSON through the LayaPlatformCallback singleton. pay stores the caller's product id, queries the
 * SKU details, records the price and launches the purchase flow. The client then calls
 * onPurchasesUpdated, which notifies JSBridge and passes purchased, unacknowledged items to
 * handlePaymentSuccess. The caller later sends the order id to consumeOrder, which consumes the
 * remembered purchase and queries again, so any further unacknowledged purchase is reported.
 * Requests pass through executeServiceRequest, which connects on demand, and the state shared
 * between steps lives in instance fields.
 */
package google;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import game.JSBridge;
import game.MainActivity;

import java.util.ArrayList;
import java.util.List;

import eldetia.game.PlatformInterface.LayaPlatformCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling implements PurchasesUpdatedListener {

    public static final String TAG="GoogleBilling";

    /**
     * These values are sent as "errCode" in each JSON callback; 200 is the only success value.
     */
    public static final int PAYMENT_SUCCESS=200;
    public static final int PAYMENT_CANCELED=201;
    public static final int PAYMENT_ERROR=202; //error return from resultCode to java
    public static final int PAYMENT_SIGNATURE_ERROR=203;
    public static final int PAYMENT_PENDING=204;
    public static final int PAYMENT_DUPLICATED_RECEIPT=300;
    public static final int PAYMENT_INVALID_RECEIPT=301;
    public static final int PAYMENT_CONSUM_ERROR=302;

    private BillingClient billingClient;
    /**
     * The last purchase reported as a success; consumeOrder acts only when the order id it
     * receives matches this purchase.
     */
    private Purchase unconsumedPurchase;

    private String  packageName;
    /**
     * Product id supplied by the caller to pay. It is cleared to "" after each success or failure
     * callback and replaced by the Google SKU if it is empty at report time.
     */
    private String  joyluckProductId = "";
    private String  purchaseProductId = "";
    /**
     * Filled from the SKU details just before the flow launches and passed to JSBridge only from
     * onPurchasesUpdated, so they describe the most recently queried product.
     */
    private Double  purchasePrice = 0.0;
    private String  purchaseCurrencyCode = "";

    /**
     * Set true only by a successful setup callback and false on disconnect; while it is false,
     * each request starts a new connection attempt.
     */
    private boolean isServiceConnected=false; //true when BillingClient is connected to google service

    public  GoogleBilling() {

    }

    public void init(Context cnt) {
        packageName = cnt.getPackageName();
        // The client is bound to the current activity rather than the passed Context, which only
        // supplies the package name. setListener(this) routes flow results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(MainActivity.currentActivity()).enablePendingPurchases().setListener(this).build();
    }
    //query purchases isn't async so no callback function needed; only the first unacknowledged purchase is reported
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                int responseCode = result.getBillingResult().getResponseCode();
                List<Purchase> purchases = result.getPurchasesList();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Only purchased entries that are not yet acknowledged count, and the loop
                        // stops at the first one. With two such purchases, the second is reported
                        // after consumeOrder triggers another query.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            unconsumedPurchase = purchase;
                            handlePaymentSuccess(purchase);
                            break;
                        }
                    }
                }
            }
        });
    }

    public void pay(String productId) {
        // Saved before the asynchronous SKU query so that handlePaymentSuccess can echo the
        // caller's id back.
        joyluckProductId = productId;
        querySkuDetailsAsync(productId);
    }

    //------------------------------- private methods ----------------------------------------------
    private void executeServiceRequest(Runnable request) {
        // When connected, the request runs at once on the caller's thread; otherwise it runs from
        // the setup callback, and only if setup returns OK.
        if (isServiceConnected) {
            request.run();
        } else {
            // If billing service was disconnected, try to reconnect 1 time.
            // (feel free to introduce your retry policy here).
            startServiceConnection(request);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        // Lets requests proceed even if init was never called, using the current activity as the
        // Context.
        if (billingClient == null) {
            init(MainActivity.currentActivity());
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready.
                    isServiceConnected = true; //connection to google service if true
                    Log.d(TAG, "Setup finished. Response code: " + responseCode);
                    // If setup fails, only a log line is written, so a pending pay receives no
                    // failure callback.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.e(TAG, "Setup error. Response code: " + responseCode);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false; //connection to google service is not ready.
            }
        });
    }

    private void querySkuDetailsAsync(final String skuId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List < String > skuList = new ArrayList<> ();
                skuList.add(skuId);
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List < SkuDetails > skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = "onSkuDetailsResponse responseCode: " + responseCode
                                + " skuDetailsList" + String.valueOf(skuDetailsList);
                        Log.d(TAG, debugMessage);
                        // An empty list, for example from an unknown product id, is reported as
                        // PAYMENT_ERROR with the response code and list in the message.
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            Log.d(TAG, "skuDetails: " + skuDetails.toString());
                            purchaseProductId = skuDetails.getSku();
                            // Converts micros to currency units: 1990000 micros becomes 1.99.
                            purchasePrice = ((double) (skuDetails.getPriceAmountMicros())) / 1000000;
                            purchaseCurrencyCode = skuDetails.getPriceCurrencyCode();

                            // Now purchase an item from the skuDetails list.
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails).build();
                            int launchResponseCode = billingClient.launchBillingFlow(MainActivity.currentActivity(), flowParams).getResponseCode();
                            // A non-OK launch is reported at once; an OK launch delivers its
                            // result later through onPurchasesUpdated.
                            if (launchResponseCode != BillingClient.BillingResponseCode.OK) {
                                handlePaymentFailure(PAYMENT_ERROR, "launchBillingFlow error. responseCode: " + launchResponseCode);
                            }
                        } else {
                            handlePaymentFailure(PAYMENT_ERROR, debugMessage);
                        }
                    }
                });
            }
        });
    }

    //------------------------------ override methods ----------------------------------------------
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for(Purchase purchase : purchases) {
                // JSBridge is told of every purchased entry, using the price fields from the
                // latest SKU query. handlePurchase then sends the platform callback only for
                // entries not yet acknowledged, and pending entries get neither.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    JSBridge.onPurchase(purchase.getOrderId(), purchaseProductId, purchasePrice, purchaseCurrencyCode, Integer.toString(PAYMENT_SUCCESS));
                }
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation and any other code each produce one failure callback and clear the
            // caller's product id.
            handlePaymentFailure(PAYMENT_CANCELED, "user cancelled the purchase flow");
        } else {
            handlePaymentFailure(PAYMENT_ERROR, "unknown resultCode: " + responseCode);
        }
    }


    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        Log.d(TAG, "handlePurchase() PurchaseState: " + purchaseState);
        if (purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            unconsumedPurchase = purchase;
            handlePaymentSuccess(purchase);
        }
    }

    private void handlePaymentSuccess(final Purchase purchase) {
        /* send the callback message to LayaPlatformCallback
         * convert return parameters to JSON format.
         */
        try {
            JSONObject jsonobj=  new  JSONObject();
            jsonobj.put("errCode",PAYMENT_SUCCESS); //payment result code : success
            jsonobj.put("errMsg", "success");
            jsonobj.put("packageName", packageName);
            // A purchase found by queryPurchases without a preceding pay has no caller id, so its
            // Google SKU is used in its place.
            if (joyluckProductId == null || joyluckProductId.isEmpty()) {
                joyluckProductId = purchase.getSku();
            }
            jsonobj.put("joyluckProductId", joyluckProductId);
            jsonobj.put("googleProductId", purchase.getSku());
            jsonobj.put("googleOrderId", purchase.getOrderId());
            jsonobj.put("token", purchase.getPurchaseToken());
            jsonobj.put("signedData", purchase.getOriginalJson());
            jsonobj.put("signature", purchase.getSignature());

            LayaPlatformCallback.GetInstance().LP_onCZCallback(jsonobj.toString());
        } catch(JSONException e) {
            // A JSON failure sends an error callback instead of the success callback; the id is
            // cleared either way.
            this.handlePaymentFailure(PAYMENT_ERROR, "pay error: " + e);
        }
        joyluckProductId = "";
    }

    private void handlePaymentFailure(int code, String msg) {
        Log.d(TAG, msg);
        JSONObject result=  new JSONObject();
        try {
            result.put("errCode",code); //payment result code
            result.put("errMsg",msg);
        } catch (JSONException e) {
            // If building the JSON fails, the callback still goes out with whichever fields were
            // already set.
            Log.e(TAG, "handlePaymentFailure Error: ", e);
        }
        LayaPlatformCallback.GetInstance().LP_onCZCallback(result.toString());
        joyluckProductId = "";
    }

    public void consumeOrder(String googleOrderId) {
        // A missing id, no remembered purchase or a different order id all lead to a fresh query.
        // That query reports the first unacknowledged purchase again, so the caller can retry with
        // its id.
        if (googleOrderId == null || googleOrderId.isEmpty() || unconsumedPurchase == null || !googleOrderId.equals(unconsumedPurchase.getOrderId())) {
            queryPurchases();
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(unconsumedPurchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                Log.d(TAG, "onConsumeResponse() responseCode: " + result.getResponseCode() + " googleOrderId: " + googleOrderId);
                // The query runs whatever the response code, so a failed consume reports the same
                // purchase again, and a successful one moves on to the next unacknowledged
                // purchase, if there is one.
                queryPurchases();
            }
        });
    }

    public  void  onResume(){
    }
}
