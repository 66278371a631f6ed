/*
 * Stand-in for the analytics service (not rebuilt): each event is logged with its values.
 */
package datatracking;

import android.app.Activity;
import android.util.Log;

public class DataTracking {
    private static final String TAG = "DataTracking";

    public static void OnPurchase(Activity activity, String channel, String ofid, Double money, String product, String extra) {
        Log.i(TAG, "OnPurchase: channel=" + channel + " ofid=" + ofid + " money=" + money + " product=" + product + " extra=" + extra);
    }

    public static void OnLoadRewardAd(Activity activity) {
        Log.i(TAG, "OnLoadRewardAd");
    }

    public static void OnCloseRewardAd(Activity activity, boolean finished, String event) {
        Log.i(TAG, "OnCloseRewardAd: finished=" + finished + " event=" + event);
    }
}
