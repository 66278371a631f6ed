/*
 * Adapts the Laya platform interface to two helper objects, one for Facebook and one for Google.
 * Both helpers are built in the constructor and receive the Context in LP_Init, which then reports
 * init status 0 through the LayaPlatformCallback singleton. Login, logout, authorize, friend lists
 * and the "getUserInfo" message go to the Facebook helper only when the sdk string is "facebook".
 * LP_CZ parses a JSON request and routes "gpa" payment events to Google billing, and sharing goes
 * to Facebook when the channel is "facebook". Activity results go to Facebook and resume goes to
 * Google; most other hooks are empty or return fixed values.
 */
package eldetia.game.Market;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import facebook.Facebook;

import google.Google;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform interface for the JiuYou distribution build
 */
public class MarketJiuYou implements LayaPlatformInterface {
    private final String TAG = "MarketJiuYou";

    /**
     * Both helpers are created once per instance in the constructor and shared by every dispatch
     * method below; no method checks them for null.
     */
    private Facebook facebook = null;
    private Google google = null;

    public MarketJiuYou() {
        facebook = new Facebook();
        google = new Google();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void LP_onCreate(Context context) {
    }

    @Override
    public void LP_Init(Context cnt) {
        Log.d(TAG, "init ok");
        facebook.init(cnt);
        google.init(cnt);


        // Status 0 is reported as soon as both init calls return; Google billing has only built
        // its client by then and connects on its first request.
        LayaPlatformCallback.GetInstance().LP_InitCallback(0);
    }

    @Override
    public void LP_onRestart(Context cnt) {
    }

    @Override
    public void LP_EnterPlatform(String arg) {
    }

    @Override
    public void LP_LeavePlatform(String arg) {
    }


    /**
     * Login
     *
     * @param sdk
     */
    @Override
    public void LP_Login(String sdk) {
        // Only the exact string "facebook" is handled; any other value, including null, is ignored
        // and no callback is sent.
        if ("facebook".equals(sdk)) {
            facebook.login(sdk);
        }

    }


    /**
     * Logout
     *
     * @param sdk
     */
    @Override
    public void LP_Logout(String sdk) {
        if ("facebook".equals(sdk)) {
            facebook.logout(sdk);
        }
    }

    /**
     * Switch Users
     *
     * @param arg
     */
    public void LP_SwitchUser(String arg) {

    }

    /**
     * Authorization
     *
     * @param sdk
     */
    public void LP_authorize(String sdk) {
        // Same rule as login: anything other than "facebook" is ignored.
        if ("facebook".equals(sdk)) {
            facebook.authorize(sdk);
        }
    }

    @Override
    public void LP_RefreshToken(String arg) {
    }

    @Override
    public void LP_onPause(String arg) {
    }

    /**
     * Payment
     *
     * @param arg
     */
    public void LP_CZ(String arg) {

        // Expects JSON such as {"sdk":"gpa","event":"pay","arg":"<product id>"}; "arg" is read
        // only for pay and consumeOrder. A missing "sdk" or "event" throws JSONException, which is
        // logged and produces no payment callback.
        try {
            JSONObject tmpObj = new JSONObject(arg);
            Log.d(TAG, "LP_CZ: " + tmpObj.toString());
            String sdk = tmpObj.getString("sdk");
            String event = tmpObj.getString("event");
            // An unknown sdk or event falls through without any callback.
            if (sdk.equals("gpa")) {
                if ("queryOrders".equals(event)) {
                    google.queryOrders();
                } else if ("pay".equals(event)) {
                    google.pay(tmpObj.getString("arg"));
                } else if ("consumeOrder".equals(event)) {
                    google.consumeOrder(tmpObj.getString("arg"));
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "LP_CZ: " + e.toString());
        }

    }

    /**
     * Share
     *
     * @param arg
     */
    public void LP_enterShareAndFeed(String arg) {
        try {
            JSONObject tmpObj = new JSONObject(arg);
            Log.d(TAG, "LP_enterShareAndFeed: " + tmpObj.toString());

            // A request without "channel" is answered at once with an empty share result, so the
            // caller is not left waiting.
            if (!tmpObj.has("channel")) {
                LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
                return;
            }

            String sdk = tmpObj.getString("channel");
            if (sdk.equals("facebook")) {
                // The original raw string is forwarded, not the parsed object.
                facebook.share(arg);
            }
        } catch (org.json.JSONException e) {
            Log.e(TAG, "LP_enterShareAndFeed: " + e.toString());
        }
    }

    /**
     * Enter the Forum
     *
     * @param arg
     */
    public void LP_enterBBS(String arg) {
    }

    /**
     * Enter Feedback
     *
     * @param arg
     */
    public void LP_enterFeedback(String arg) {
    }

    /**
     * Enter Invitation
     *
     * @param arg
     */
    public void LP_enterInvite(String arg) {
    }

    /**
     * Enter Account Management
     *
     * @param arg
     */
    public void LP_enterAccountMgr(String arg) {
    }

    /**
     * To Get User Information
     *
     * @param arg
     */
    public void LP_getUserInfo(String arg) {
    }

    /**
     * Set a market value
     *
     * @param key
     * @param value
     */
    public void LP_setMarketValue(String key, String value) {

    }

    /**
     * Get a market value
     *
     * @param arg
     * @return
     */
    public String LP_getMarketValue(String arg) {
        return null;
    }

    /**
     * Set payment information
     *
     * @param arg
     */
    public void LP_setCZInfo(String arg) {
    }

    /**
     * Forwards activity results to Facebook
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to Facebook whatever its request code; Google billing
        // receives none.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Game event
     *
     * @param arg
     */
    public void LP_onGameEvent(String arg) {
    }

    /**
     * Lifecycle: resume
     *
     * @param context
     */
    public void LP_onResume(Context context) {
        // This reaches GoogleBilling.onResume, whose body is empty.
        google.onResume();
    }

    /**
     * Exit
     *
     * @return
     */
    public Boolean LP_onExit(String arg) {
        return null;
    }

    /**
     * Can a shortcut be sent to the desktop?
     *
     * @return
     */
    public int LP_canSendToDesktop(String arg) {
        return 0;
    }

    public void LP_onStop(Context cnt) {
    }

    public void LP_OnDestroy() {

    }

    /**
     * Send a shortcut to the desktop
     */
    public void LP_sendToDesktop(String arg) {

    }

    /**
     * Open the topic circle
     */
    public void LP_openTopicCircle(String arg) {
    }

    /**
     * Generic information interface, custom
     */
    public void LP_sendMessageToPlatform(String arg) {
        JSONObject tmpObj;
        try {
            tmpObj = new JSONObject(arg);
            // Both "sdk" and "event" are required; a malformed or incomplete message only prints a
            // stack trace. The "google" branch does nothing.
            String sdk = tmpObj.getString("sdk");
            String event = tmpObj.getString("event");

            if ("facebook".equals(sdk)) {
                if ("getUserInfo".equals(event)) {
                    facebook.getUserInfo(sdk);
                }
            } else if ("google".equals(sdk)) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Buy props
     *
     * @param arg
     */
    public void LP_buyProps(String arg) {
    }

    public void LP_getGameFriends(String sdk) {
        if ("facebook".equals(sdk)) {
            facebook.getGameFriends(sdk);
        }
    }

    public void LP_getAvailableLoginType(String arg) {
    }
}
