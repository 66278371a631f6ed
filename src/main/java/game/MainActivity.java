/*
 * Launcher activity that records the last created instance for currentActivity(), builds the
 * platform object and shows the loading splash when created. It then forwards what Android
 * delivers: activity results to the platform, permission answers as events through the shared
 * EventDispatcher, pause and resume to JSBridge, and resume to the platform as well.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import eldetia.game.Market.MarketJiuYou;

import eventdispatcher.EventDispatcher;

/**
 * The launcher activity: shows the loading splash, creates the platform and hands it the
 * activity's results and life cycle.
 */
public class MainActivity extends Activity {
    private static MainActivity currentActivity;

    MarketJiuYou platform;

    public static MainActivity currentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so currentActivity() already returns this instance while the platform is
        // built and the splash is shown.
        currentActivity = this;
        platform = new MarketJiuYou();
        new SplashDialog(this).show();
    }

    public void vibrate(long ms) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each permission is dispatched under its name, with its grant result as an Integer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // The grant result is boxed to an Integer and reaches listeners registered under that
            // permission's name, such as WRITE_EXTERNAL_STORAGE. A name with no listener is
            // dropped, since dispatchEvent returns early. Answers are dispatched whatever the
            // request code.
            EventDispatcher.getInstance().dispatchEvent(permissions[i], grantResults[i]);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge.onResume();
        platform.LP_onResume(this);
    }
}
