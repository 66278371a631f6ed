/*
 * Static entry points called from the game's script side to drive the splash screen, reward ads,
 * key-value storage, a device id, vibration and video playback, plus hooks that push pause, resume
 * and ad results back into the script. Splash changes are posted to m_Handler, so they run on the
 * main thread whatever thread calls in. The device id comes from SharedPreferences and a file in
 * external storage; when the storage permission is missing, fetching it waits for the permission
 * answer. Reward ads keep a finished flag across LoadRewardAd, OnRewardAdFinish and
 * OnRewardAdClose, and results reach the script through ExportJavaFunction.CallBackToJS or
 * ConchJNI.RunJS.
 */
package game;

import adutil.ADUtil;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.VideoView;

import datatracking.DataTracking;

import eventdispatcher.EventDispatcher;

import java.util.UUID;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导出java函数到Js.
 */
public class JSBridge {
    /**
     * Bound to the main looper; every splash update goes through it.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * True while GetIDFA waits on the storage-permission answer; the listener retries only while
     * it is set.
     */
    private static boolean needGetIDFA = false;
    /**
     * Starts true and turns false once the storage permission is denied; after that the external
     * file is neither read nor written.
     */
    private static boolean isAllowStoragePermission = true;

    private static final String accountPath = "JL_GAME.idfa";

    /**
     * OnInitEngineComplete runs only if a splash is current when the posted task runs.
     */
    public static void hideSplash() {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash != null) {
                    splash.dismissSplash();
                    OnInitEngineComplete();
                }
            }
        });
    }

    /**
     * color must be a form Color.parseColor accepts, such as "#RRGGBB"; other strings make it
     * throw on the main thread.
     */
    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash == null) {
                    return;
                }
                splash.setFontColor(Color.parseColor(color));
            }
        });
    }


    /**
     * Copies the JSON array into a String array. An entry getString can't read aborts the whole
     * update, and the splash keeps its previous tips.
     */
    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash == null) {
                    return;
                }
                try {
                    String[] strs = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        strs[i] = tips.getString(i);
                    }
                    splash.setTips(strs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash == null) {
                    return;
                }
                splash.setBackgroundColor(Color.parseColor(color));
            }
        });

    }

    public static void loading(final int percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash == null) {
                    return;
                }
                splash.setPercent(percent);
            }
        });

    }

    public static void showTextInfo(final boolean visible) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash == null) {
                    return;
                }
                splash.showTextInfo(visible);
            }
        });
    }

    /**
     * Publishes runtime version and flavor globals into the script, then requests ad permission;
     * it is reached only through hideSplash.
     */
    private static void OnInitEngineComplete() {
        ConchJNI.RunJS(
                String.format("window.GameRuntimeVersionName = \"%s\";", "0.0.23") +
                        String.format("window.GameRuntimeVersionCode = \"%s\";", 27) +
                        String.format("window.NativeProductFlavor = \"%s\";", "jiuyou".toUpperCase())

        );
        ADUtil.getInstance().requestAdPermission(MainActivity.currentActivity());
    }

    /**
     * Looks in SharedPreferences first, then in the external file if storage is allowed. If
     * neither has an id, it makes "an-" plus a random UUID and saves it to both places, so an id
     * in the external file is picked up again whenever SharedPreferences is empty.
     */
    private static String GenerateIDFA() {
        String ret = "";

        FileHelper fileHelper = new FileHelper();
        try {
            ret = GetLocalStorage("JL_GAME.idfa");
            if (ret.isEmpty() && isAllowStoragePermission) {
                ret = fileHelper.readExternal(accountPath);
            }
            if (ret.isEmpty()) {
                ret = "an-" + UUID.randomUUID().toString();

                SetLocalStorage("JL_GAME.idfa", ret);
                if (isAllowStoragePermission) {
                    fileHelper.writeExternal(accountPath, ret);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading threw before any id was found, a new id is still produced, but it is kept
        // only in SharedPreferences.
        if (ret.isEmpty()) {
            ret = "an-" + UUID.randomUUID().toString();
            SetLocalStorage("JL_GAME.idfa", ret);
        }

        return ret;
    }

    /**
     * Returns null while the storage permission is outstanding, and the id then reaches the script
     * only through CallBackToJS once the listener retries. When the permission is held or was
     * already refused, the id is both returned and sent at once.
     */
    public static String GetIDFA() {
        if (!FileHelper.verifyStoragePermissions(MainActivity.currentActivity()) && isAllowStoragePermission) {
            needGetIDFA = true;
            // retry once the storage permission request has been answered
            EventDispatcher.getInstance().addListener(Manifest.permission.WRITE_EXTERNAL_STORAGE, new EventDispatcher.EventListener() {
                @Override
                public void handleEvent(String eventType, Object data) {
                    if (IsNeedRegainIDFA()) {
                        // data must be an Integer equal to PERMISSION_GRANTED to count as granted;
                        // a denial flips this flag, so the retry takes the else branch and skips
                        // external storage.
                        isAllowStoragePermission = data.equals(PackageManager.PERMISSION_GRANTED);
                        GetIDFA();
                    }
                }
            });
        } else {
            needGetIDFA = false;
            String ret = GenerateIDFA();
            ExportJavaFunction.CallBackToJS(JSBridge.class, "GetIDFA", ret);
            return ret;
        }

        return null;
    }

    public static boolean IsNeedRegainIDFA() {
        return needGetIDFA;
    }

    /**
     * All four storage helpers share the private preferences file "JLGameLocalStorage"; a missing
     * key reads as an empty string.
     */
    public static String GetLocalStorage(String key) {
        SharedPreferences sp = MainActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        String ret = sp.getString(key, "");
        Log.d("GetLocalStorage", "key=" + key + " value=" + ret);
        return ret;
    }

    public static void SetLocalStorage(String key, String value) {
        SharedPreferences sp = MainActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        sp.edit().putString(key, value).apply();
        Log.d("SetLocalStorage", "key=" + key + " value=" + value);
    }

    public static void RemoveLocalStorage(String key) {
        SharedPreferences sp = MainActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    /**
     * Also removes the saved device id, so the next GenerateIDFA falls back to the external file
     * or makes a new id.
     */
    public static void ClearLocalStorage() {
        SharedPreferences sp = MainActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Reset by each LoadRewardAd and set by OnRewardAdFinish, so at close it tells whether the ad
     * loaded last played to the end.
     */
    private static boolean isRewardVideoFinish = false;
    private static String rewardEvent = "";

    /**
     * rewardAd has the form "adCode|event". For example, "abc|daily" loads ad code abc and keeps
     * "daily" for tracking at close; without a '|' the whole string is the ad code and the event
     * stays empty.
     */
    public static void LoadRewardAd(String rewardAd) {
        rewardEvent = "";
        isRewardVideoFinish = false;

        String[] rewardAdParts = rewardAd.split("\\|");
        if(rewardAdParts.length > 1){
            rewardEvent = rewardAdParts[1];
        }
        MainActivity mainActivity = MainActivity.currentActivity();
        ADUtil.getInstance().loadRewardVideo(mainActivity, rewardAdParts[0]);
        DataTracking.OnLoadRewardAd(mainActivity);
    }

    public static void OnRewardAdFinish() {
        isRewardVideoFinish = true;
    }

    public static void OnRewardAdClose() {
        // Sends the script 1 if the ad finished since the last load, else 0.
        ExportJavaFunction.CallBackToJS(JSBridge.class, "LoadRewardAd", isRewardVideoFinish ? 1 : 0);
        DataTracking.OnCloseRewardAd(MainActivity.currentActivity(), isRewardVideoFinish, rewardEvent);
    }

    /**
     * Case-insensitive; any value other than short or long does nothing.
     */
    public static void Vibrate(String duration) {
        if (duration.toLowerCase().equals("short")) {
            MainActivity.currentActivity().vibrate(50L);
        } else if (duration.toLowerCase().equals("long")) {
            MainActivity.currentActivity().vibrate(400L);
        }
    }

    /**
     * config has to hold an adCodes array of strings; if it is missing or malformed, the exception
     * is printed and nothing is preloaded.
     */
    public static void OnPreLoadRes(String config){
        String[] adCodes = null;
        try {
            JSONObject json = new JSONObject(config);
            JSONArray codes = json.getJSONArray("adCodes");
            adCodes = new String[codes.length()];
            for (int i = 0; i < codes.length(); i++){
                adCodes[i] = codes.getString(i);
            }
        }catch (JSONException e){
            e.printStackTrace();
            return;
        }

        ADUtil.getInstance().preloadRewardVideoAd(MainActivity.currentActivity(), adCodes);
    }

    public static void onPause() {
        // The guard calls OnNativePause only if the page defines it, so pages without the hook see
        // no error.
        ConchJNI.RunJS("!!window[\"OnNativePause\"] && OnNativePause();");
    }

    public static void onResume() {
        ConchJNI.RunJS("!!window[\"OnNativeResume\"] && OnNativeResume();");
    }

    /**
     * Each call adds a new VideoView over the activity's content; x and y set its position, and
     * width and height its layout size.
     */
    public static void PlayVedio(String url, int x, int y, int width, int height) {
        VideoView videoView = new VideoView(MainActivity.currentActivity());
        videoView.setX(x);
        videoView.setY(y);
        videoView.setVideoPath(url);
        videoView.start();
        MainActivity.currentActivity().addContentView(videoView, new android.view.ViewGroup.LayoutParams(width, height));
    }

    public static void onPurchase(String channel, String ofid, Double money, String product, String extra) {
        DataTracking.OnPurchase(MainActivity.currentActivity(), channel, ofid, money, product, extra);
    }

    public static void OnPlayerEnterWorld() {
    }
}
