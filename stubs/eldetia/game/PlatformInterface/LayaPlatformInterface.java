/*
 * Stand-in for the game engine's platform interface (a host, not rebuilt): the calls the engine
 * makes on a platform.
 */
package eldetia.game.PlatformInterface;

import android.content.Context;
import android.content.Intent;

public interface LayaPlatformInterface {
    void onNewIntent(Intent intent);

    void LP_onCreate(Context context);

    void LP_Init(Context context);

    void LP_onRestart(Context context);

    void LP_EnterPlatform(String arg);

    void LP_LeavePlatform(String arg);

    void LP_Login(String arg);

    void LP_Logout(String arg);

    void LP_RefreshToken(String arg);

    void LP_onPause(String arg);
}
