/*
 * Facebook login, authorize, share, user info and friends tests through the platform, with the
 * screens it starts answered through Robolectric's ShadowActivity. Before each test the current
 * token is cleared and user u1, named Ann with friends u2 and u3, is put in GraphRequest.USERS.
 * logInAs answers the next started screen as that user and returns the resulting token. What
 * reached the game is read from the LayaPlatformCallback log.
 */
package game;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FacebookTest extends LaunchedActivityTest {
    private static final String GAME = "LayaPlatformCallback";

    private ShadowActivity screens;

    @Before
    public void graph() throws Exception {
        // The current token is held statically, so it is cleared to keep one test's login out of
        // the next.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.USERS.put("u1", new JSONObject("{\"id\":\"u1\",\"name\":\"Ann\",\"friends\":[\"u2\",\"u3\"]}"));
        screens = shadowOf(activity);
    }

    /**
     * Answers the login screen that the platform opened, as the user with that id.
     */
    private String logInAs(String userId) {
        Intent screen = screens.getNextStartedActivityForResult().intent;
        screens.receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId));
        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Test
    public void loginOpensScreenThenAnswersFromCachedToken() {
        activity.platform.LP_Login("facebook");
        ShadowActivity.IntentForResult screen = screens.peekNextStartedActivityForResult();
        // The first login asks for four permissions, in this order.
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, screen.requestCode);
        assertEquals(Arrays.asList("public_profile", "user_friends", "email", "user_gender"),
                screen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        String token = logInAs("u1");
        assertEquals("LP_InitCallback: 0\nLP_LoginCallback: " + token + "\n", reached(GAME));

        // With a token already held, a second login opens no screen and answers with the same
        // token.
        activity.platform.LP_Login("facebook");
        assertNull(screens.getNextStartedActivityForResult());
        assertEquals("LP_InitCallback: 0\nLP_LoginCallback: " + token + "\nLP_LoginCallback: " + token + "\n", reached(GAME));

        activity.platform.LP_Logout("facebook");
        assertNull(AccessToken.getCurrentAccessToken());
        activity.platform.LP_Login("facebook");
        // A cancelled screen after logout is expected to reach the game as an empty login
        // callback.
        screens.receiveResult(screens.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("LP_LoginCallback: \n", reached(GAME).substring(reached(GAME).lastIndexOf("LP_")));
    }

    @Test
    public void authorizationErrorAsksAgainOtherErrorAnswersEmpty() {
        activity.platform.LP_Login("facebook");
        Intent screen = screens.getNextStartedActivityForResult().intent;
        // An error extra leaves no token. The platform is expected to open the screen again with
        // only public_profile and user_friends, and to tell the game nothing yet.
        screens.receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertNull(AccessToken.getCurrentAccessToken());
        Intent again = screens.getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("public_profile", "user_friends"), again.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        assertEquals("LP_InitCallback: 0\n", reached(GAME));

        // The screen fails without a user, as when the connection is lost.
        screens.receiveResult(again, Activity.RESULT_OK, new Intent());
        // The second failure gets no retry and reaches the game as an empty login callback.
        assertEquals("LP_InitCallback: 0\nLP_LoginCallback: \n", reached(GAME));
    }

    @Test
    public void authorizeAnswersThroughAuthorizeCallback() {
        // Authorize goes through the same login screen but answers through LP_onAuthorizeCallback.
        activity.platform.LP_authorize("facebook");
        String token = logInAs("u1");
        assertEquals("LP_InitCallback: 0\nLP_onAuthorizeCallback: " + token + "\n", reached(GAME));
    }

    @Test
    public void shareSendsLinkQuoteAndHashtag() {
        // The link, quote and hashtag are expected as extras of a share screen started with
        // SHARE_REQUEST_CODE, and RESULT_OK answers success.
        activity.platform.LP_enterShareAndFeed("{\"channel\":\"facebook\",\"contentUrl\":\"https://example.org/x\","
                + "\"quote\":\"Come play\",\"shareHashtag\":\"#game\"}");
        ShadowActivity.IntentForResult screen = screens.getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, screen.requestCode);
        assertEquals("https://example.org/x", screen.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("Come play", screen.intent.getStringExtra(ShareDialog.EXTRA_QUOTE));
        assertEquals("#game", screen.intent.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        screens.receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals("LP_InitCallback: 0\nLP_ShareAndFeedCallback: success\n", reached(GAME));

        // A cancelled share and a request without a channel both answer empty. The request without
        // a channel opens no screen at all.
        activity.platform.LP_enterShareAndFeed("{\"channel\":\"facebook\",\"contentUrl\":\"https://example.org/x\"}");
        screens.receiveResult(screens.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.platform.LP_enterShareAndFeed("{\"contentUrl\":\"https://example.org/x\"}");
        assertNull(screens.getNextStartedActivityForResult());
        assertEquals("LP_InitCallback: 0\nLP_ShareAndFeedCallback: success\nLP_ShareAndFeedCallback: \n"
                + "LP_ShareAndFeedCallback: \n", reached(GAME));
    }

    @Test
    public void userInfoCarriesTheLoggedInUser() throws Exception {
        String message = "{\"sdk\":\"facebook\",\"event\":\"getUserInfo\"}";
        // Before login, the message is expected to come back unchanged.
        activity.platform.LP_sendMessageToPlatform(message);
        idle();
        assertEquals("LP_InitCallback: 0\nLP_SendMessageToPlatformCallback: " + message + "\n", reached(GAME));

        activity.platform.LP_Login("facebook");
        logInAs("u1");
        activity.platform.LP_sendMessageToPlatform(message);
        idle();
        // The newest answer is cut from its last {"sdk onward and carries the user's name under
        // result.
        String last = reached(GAME).substring(reached(GAME).lastIndexOf("{\"sdk"));
        JSONObject answer = new JSONObject(last);
        assertEquals("getUserInfo", answer.getString("event"));
        assertEquals("Ann", answer.getJSONObject("result").getString("name"));
    }

    @Test
    public void gameFriendsAreTheUsersFriends() {
        // Before login the request fails and the game gets an empty answer.
        activity.platform.LP_getGameFriends("facebook");
        idle();
        assertEquals("LP_InitCallback: 0\nLP_onGetGameFriendsCallback: \n", reached(GAME));

        activity.platform.LP_Login("facebook");
        logInAs("u1");
        activity.platform.LP_getGameFriends("facebook");
        idle();
        // Friends are expected as an array of id objects in the order of the user's friends list.
        assertEquals("LP_onGetGameFriendsCallback: [{\"id\":\"u2\"},{\"id\":\"u3\"}]\n",
                reached(GAME).substring(reached(GAME).lastIndexOf("LP_")));
    }
}
