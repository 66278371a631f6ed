package game;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, run by the README's start command and not by mvn test: it launches
 * MainActivity, initialises its platform and makes the game's first calls, as the engine would. What reached the game is the
 * engine stand-in's log lines on the console.
 */
public class Start extends LaunchedActivityTest {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        ViewGroup content = SplashDialog.currentSplash().findViewById(android.R.id.content);
        ViewGroup splash = (ViewGroup) content.getChildAt(0);
        JSBridge.loading(60);
        JSBridge.setTips(new JSONArray("[\"Loading the world...\"]"));
        idle();
        System.out.println("splash shows: " + ((TextView) splash.getChildAt(0)).getText()
                + " " + ((TextView) splash.getChildAt(1)).getText());
        JSBridge.hideSplash();
        idle();
        System.out.println("splash showing: " + (SplashDialog.currentSplash() != null));

        // The player answers the storage permission request.
        JSBridge.GetIDFA();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        activity.platform.LP_Login("facebook");
        idle();
    }
}
