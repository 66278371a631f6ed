/*
 * Stand-in for the game engine (a host, not rebuilt): it logs the value handed back to JavaScript.
 */
package eldetia.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", "CallBackToJS: " + cls.getSimpleName() + "." + method + " = " + value);
    }
}
