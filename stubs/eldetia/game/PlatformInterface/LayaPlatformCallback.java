/*
 * Stand-in for the game engine's platform callbacks (a host, not rebuilt): each logs the callback
 * and the value that reached the game.
 */
package eldetia.game.PlatformInterface;

import android.util.Log;

public class LayaPlatformCallback {
    private static final String TAG = "LayaPlatformCallback";
    private static final LayaPlatformCallback instance = new LayaPlatformCallback();

    public static LayaPlatformCallback GetInstance() {
        return instance;
    }

    public void LP_InitCallback(int code) {
        Log.i(TAG, "LP_InitCallback: " + code);
    }

    public void LP_LoginCallback(String value) {
        Log.i(TAG, "LP_LoginCallback: " + value);
    }

    public void LP_onAuthorizeCallback(String value) {
        Log.i(TAG, "LP_onAuthorizeCallback: " + value);
    }

    public void LP_ShareAndFeedCallback(String value) {
        Log.i(TAG, "LP_ShareAndFeedCallback: " + value);
    }

    public void LP_SendMessageToPlatformCallback(String value) {
        Log.i(TAG, "LP_SendMessageToPlatformCallback: " + value);
    }

    public void LP_onGetGameFriendsCallback(String value) {
        Log.i(TAG, "LP_onGetGameFriendsCallback: " + value);
    }

    public void LP_onCZCallback(String value) {
        Log.i(TAG, "LP_onCZCallback: " + value);
    }
}
