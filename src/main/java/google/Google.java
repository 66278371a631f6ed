/*
 * Thin facade over one GoogleBilling built in the constructor; each method forwards its call
 * unchanged, with queryOrders mapped to queryPurchases and consumeOrder taking a Google order id.
 */
package google;

import android.content.Context;

public class Google {
    public static final String TAG="Google";

    private GoogleBilling googleBilling;

    public  Google(){
        googleBilling = new GoogleBilling();
    }

    public void init(Context cnt) {
        googleBilling.init(cnt);
    }

    public void pay(String arg) {
        googleBilling.pay(arg);
    }

    public void onResume() {
        googleBilling.onResume();
    }

    public void queryOrders() {
        googleBilling.queryPurchases();
    }

    public  void  consumeOrder(String googleOrderId) {
        googleBilling.consumeOrder(googleOrderId);
    }
}
