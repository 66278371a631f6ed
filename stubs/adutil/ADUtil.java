/*
 * Stand-in for the ad network (not rebuilt): it logs what it gets, and a reward video "plays" to
 * its end at once.
 */
package adutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import game.JSBridge;

import java.util.Arrays;

public class ADUtil {
    private static final String TAG = "ADUtil";
    private static final ADUtil instance = new ADUtil();

    public static ADUtil getInstance() {
        return instance;
    }

    public void requestAdPermission(Activity activity) {
        Log.i(TAG, "requestAdPermission");
    }

    public void preloadRewardVideoAd(Activity activity, String[] adCodes) {
        Log.i(TAG, "preloadRewardVideoAd: " + Arrays.toString(adCodes));
    }

    /**
     * The video is watched to its end, then closed, as the network reports it on the main thread.
     */
    public void loadRewardVideo(Activity activity, String adCode) {
        Log.i(TAG, "loadRewardVideo: " + adCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSBridge.OnRewardAdFinish();
                JSBridge.OnRewardAdClose();
            }
        });
    }
}
