/*
 * Stand-in for the game engine (a host, not rebuilt): it logs the JavaScript it is given to run.
 */
package eldetia.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS: " + script);
    }
}
