/*
 * Robolectric tests of the app shell after launch: the splash and what the game sets on it, hiding
 * the splash, the device id and its wait for the storage permission, local storage, reward ads,
 * vibration, the pause and resume hooks, and video. Each test starts from the activity that the
 * base class launched and initialised. It drives JSBridge's static calls, reads what reached each
 * part from the log lines under that part's tag through reached(), and runs queued main-looper
 * work with idle().
 */
package game;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppShellTest extends LaunchedActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launchShowsSplashAndInitialisesPlatform() {
        assertTrue(SplashDialog.currentSplash().isShowing());
        assertNotNull(activity.platform);
        // Launching is expected to leave exactly one init callback with code 0.
        assertEquals("LP_InitCallback: 0\n", reached("LayaPlatformCallback"));
    }

    @Test
    public void splashShowsWhatTheGameSets() throws Exception {
        // The content view holds the layout that SplashDialog built: child 0 is the percent view
        // and child 1 the tip view, in the order they were added.
        ViewGroup content = SplashDialog.currentSplash().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        TextView percent = (TextView) layout.getChildAt(0);
        TextView tip = (TextView) layout.getChildAt(1);

        JSBridge.loading(42);
        JSBridge.setTips(new JSONArray("[\"first\",\"second\"]"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#0000FF");
        idle();
        assertEquals("42%", percent.getText().toString());
        assertEquals("first", tip.getText().toString());
        assertEquals(Color.RED, tip.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) layout.getBackground()).getColor());

        // Three seconds is TIP_INTERVAL_MS, so each step runs the reposted tip once: "second",
        // then "first" again as the index wraps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("second", tip.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("first", tip.getText().toString());

        JSBridge.showTextInfo(false);
        idle();
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void hideSplashRunsRuntimeGlobalsOnce() {
        SplashDialog splash = SplashDialog.currentSplash();
        JSBridge.hideSplash();
        // Called a second time to check that the runtime globals are not sent again.
        JSBridge.hideSplash();
        idle();
        assertNull(SplashDialog.currentSplash());
        assertFalse(splash.isShowing());
        // Lines for the guarded page hooks (RunJS: !!) are stripped, so a single remaining line
        // shows that the globals script ran once.
        assertEquals("RunJS: window.GameRuntimeVersionName = \"0.0.23\";window.GameRuntimeVersionCode = \"27\";"
                + "window.NativeProductFlavor = \"JIUYOU\";\n", reached("ConchJNI").replaceAll("RunJS: !!.*\n", ""));
        assertEquals("requestAdPermission\n", reached("ADUtil"));
    }

    /**
     * One test, as a denial is kept for the rest of the process.
     */
    @Test
    public void deviceIdWaitsForStoragePermission() throws Exception {
        Application app = activity.getApplication();
        // Without the permission, no id is returned yet, the storage permission is requested, and
        // nothing is called back to the game.
        assertNull(JSBridge.GetIDFA());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", reached("ExportJavaFunction"));

        // The grant goes into the shadow first, so checkSelfPermission passes; then the answer
        // arrives as Android would deliver it, which dispatches it through EventDispatcher.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        String id = JSBridge.GetLocalStorage("JL_GAME.idfa");
        assertTrue(id.startsWith("an-"));
        assertEquals("CallBackToJS: JSBridge.GetIDFA = " + id + "\n", reached("ExportJavaFunction"));
        File file = new File(Environment.getExternalStorageDirectory(), "JL_GAME.idfa");
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
        assertEquals(id, JSBridge.GetIDFA());

        // No storage folder to write to: the new id is still kept in preferences.
        JSBridge.ClearLocalStorage();
        // Removing the file and its folder leaves nowhere to write. The folder and file are put
        // back afterwards for the denial case.
        Files.delete(file.toPath());
        Files.delete(file.getParentFile().toPath());
        String unwritten = JSBridge.GetIDFA();
        assertEquals(unwritten, JSBridge.GetLocalStorage("JL_GAME.idfa"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), id.getBytes());

        // Denied: the file is not read, and a new id is kept in preferences only.
        JSBridge.ClearLocalStorage();
        shadowOf(app).denyPermissions(STORAGE);
        assertNull(JSBridge.GetIDFA());
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        String deniedId = JSBridge.GetLocalStorage("JL_GAME.idfa");
        // A new id, different from the one in the file, shows that the file was not read after the
        // denial. The unchanged file below shows that it was not written either.
        assertNotEquals(id, deniedId);
        assertTrue(reached("ExportJavaFunction").endsWith("GetIDFA = " + deniedId + "\n"));
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void localStorageKeepsRemovesAndClears() {
        JSBridge.SetLocalStorage("a", "1");
        JSBridge.SetLocalStorage("b", "2");
        assertEquals("1", JSBridge.GetLocalStorage("a"));
        JSBridge.RemoveLocalStorage("a");
        assertEquals("", JSBridge.GetLocalStorage("a"));
        assertEquals("2", JSBridge.GetLocalStorage("b"));
        JSBridge.ClearLocalStorage();
        assertEquals("", JSBridge.GetLocalStorage("b"));
    }

    @Test
    public void rewardAdReportsWhetherItWasWatched() {
        // Without adCodes, nothing is expected to reach the ad network.
        JSBridge.OnPreLoadRes("{}");
        assertEquals("", reached("ADUtil"));
        JSBridge.OnPreLoadRes("{\"adCodes\":[\"a1\",\"a2\"]}");
        assertEquals("preloadRewardVideoAd: [a1, a2]\n", reached("ADUtil"));

        // The part after the bar is expected to travel as the tracking event. idle() runs the
        // posted finish and close, and 1 reports a watched ad.
        JSBridge.LoadRewardAd("a1|revive");
        idle();
        assertEquals("CallBackToJS: JSBridge.LoadRewardAd = 1\n", reached("ExportJavaFunction"));
        assertEquals("OnLoadRewardAd\nOnCloseRewardAd: finished=true event=revive\n", reached("DataTracking"));

        // Closed before its end.
        JSBridge.LoadRewardAd("a2");
        // The close arrives before idle() has run the posted finish, so the ad counts as
        // unfinished and 0 is reported.
        JSBridge.OnRewardAdClose();
        assertTrue(reached("ExportJavaFunction").endsWith("LoadRewardAd = 0\n"));
        assertTrue(reached("DataTracking").endsWith("OnCloseRewardAd: finished=false event=\n"));
    }

    @Test
    public void vibrateShortOrLong() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // An unknown strength is expected not to vibrate. "short" gives 50 ms, and "LONG" in
        // capitals still gives 400 ms.
        JSBridge.Vibrate("medium");
        assertFalse(shadowOf(vibrator).isVibrating());
        JSBridge.Vibrate("short");
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
        JSBridge.Vibrate("LONG");
        assertEquals(400L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void pauseAndResumeRunPageHooks() {
        controller.pause();
        assertTrue(reached("ConchJNI").endsWith("RunJS: !!window[\"OnNativePause\"] && OnNativePause();\n"));
        controller.resume();
        assertTrue(reached("ConchJNI").endsWith("RunJS: !!window[\"OnNativeResume\"] && OnNativeResume();\n"));
    }

    @Test
    public void videoPlaysOnScreen() {
        // The arguments are expected to become the x and y position and the layout width and
        // height of a VideoView added last to the content, with the given path, started at once.
        JSBridge.PlayVedio("file:///intro.mp4", 10, 20, 320, 180);
        ViewGroup content = activity.findViewById(android.R.id.content);
        VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(320, video.getLayoutParams().width);
        assertEquals(180, video.getLayoutParams().height);
        assertEquals(10f, video.getX(), 0);
        assertEquals(20f, video.getY(), 0);
        assertEquals(0, video.getPaddingRight());
        assertEquals("file:///intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
