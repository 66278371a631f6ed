/*
 * Wraps the Facebook login, Graph API and share dialog, and reports each outcome to the game
 * through LayaPlatformCallback. init has to run before results can arrive: it creates the
 * CallbackManager that onActivityResult forwards to, and it registers the login and share
 * callbacks on it. login and authorize record which flow is active in action. They then either
 * answer at once with a cached, unexpired token or start an SDK login, whose result reaches the
 * registered callback, and action picks the reply. getUserInfo and getGameFriends send the
 * accessToken field those flows fill and answer asynchronously.
 */
package facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import game.MainActivity;

import java.util.Arrays;

import eldetia.game.PlatformInterface.LayaPlatformCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    private static final String TAG = "Facebook";

    private Context context;

    /**
     * Shared by the login and share callbacks; SDK activity results reach either of them only when
     * onActivityResult passes them here.
     */
    private CallbackManager callbackManager;
    /**
     * Last token obtained, either the SDK's cached current token or the one from a login result;
     * both Graph requests send whatever it holds.
     */
    private AccessToken accessToken;
    private ShareDialog shareDialog;

    /**
     * Names the flow waiting on a login result, "login" or "authorize". While it is empty, a login
     * success only updates accessToken and no reply is sent.
     */
    private String action = "";

    /**
     * Logins and shares started later report back only if this has run, because it registers the
     * callbacks that receive them; share and onActivityResult check for the fields it sets.
     */
    public void init(Context context){
        this.context = context;

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult){
                // Stored so that later Graph requests use the token from this login instead of an
                // older one.
                accessToken = loginResult.getAccessToken();
                String token = accessToken.getToken();
                Log.d(TAG, "accessToken received: " + !token.isEmpty());

                // Logins started by login and by authorize both land in this one callback, so
                // action decides which reply the game gets.
                if (action.equals("login")){
                    LayaPlatformCallback.GetInstance().LP_LoginCallback(token);
                }else if (action.equals("authorize")){
                    LayaPlatformCallback.GetInstance().LP_onAuthorizeCallback(token);
                }
            }

            @Override
            public void onCancel(){
                Log.e(TAG, "onCancel");

                // An empty token is the failure signal for both replies, so cancelling looks the
                // same to the game as an error.
                if (action.equals("login")){
                    LayaPlatformCallback.GetInstance().LP_LoginCallback("");
                }else if (action.equals("authorize")){
                    LayaPlatformCallback.GetInstance().LP_onAuthorizeCallback("");
                }
            }

            @Override
            public void onError(FacebookException exception){
                Log.e(TAG, "onError: " + exception);

                // Only authorization errors retry, with a smaller permission set than the first
                // request. Other errors report an empty token, as a cancel does.
                if(exception instanceof FacebookAuthorizationException) {
                    // Logging out clears the session before retrying. The retry's result comes
                    // back to this same callback with action unchanged, so the eventual reply
                    // still goes to the right flow.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.currentActivity(), Arrays.asList("public_profile", "user_friends"));
                }else if (action.equals("login")){
                    LayaPlatformCallback.GetInstance().LP_LoginCallback("");
                }else if (action.equals("authorize")){
                    LayaPlatformCallback.GetInstance().LP_onAuthorizeCallback("");
                }
            }
        });

        // The dialog is tied to whichever activity is current when init runs.
        shareDialog = new ShareDialog(MainActivity.currentActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "shareDialog onSuccess: postId=" + result.getPostId());

                // A successful share is reported as the literal "success"; cancel and error both
                // send an empty string.
                LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("success");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "shareDialog onCancel");

                LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "shareDialog onError: " + error.toString());

                LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
            }
        });
    }

    /**
     * param is only logged. With a valid cached token the reply is sent here; otherwise it comes
     * later from the login callback registered in init.
     */
    public void login(String param){
        action = "login";

        String token = logInWithReadPermissions();
        if (!token.isEmpty()){
            LayaPlatformCallback.GetInstance().LP_LoginCallback(token);
        }

        Log.d(TAG, "login: param=" + param + " hasToken=" + !token.isEmpty());
    }

    public void logout(String param){
        Log.d(TAG, "logout: param=" + param);

        // Only the SDK session is cleared: the accessToken field keeps its last value and the game
        // receives no callback.
        LoginManager.getInstance().logOut();
    }

    /**
     * Same flow as login, but every reply, immediate or from the callback, goes to
     * LP_onAuthorizeCallback.
     */
    public void authorize(String param){
        action = "authorize";

        String token = logInWithReadPermissions();
        if (!token.isEmpty()){
            LayaPlatformCallback.GetInstance().LP_onAuthorizeCallback(token);
        }

        Log.d(TAG, "authorize: param=" + param + " hasToken=" + !token.isEmpty());
    }

    /**
     * Returns the current unexpired token, or an empty string after starting a fresh login with
     * the wider permission set that adds email and gender. An empty result therefore means
     * pending, not failed, and the token arrives later through the callback registered in init.
     */
    public String logInWithReadPermissions(){
        String token = "";
        accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null || accessToken.isExpired()) {
            Log.e(TAG, "logInWithReadPermissions: accessToken is expired");
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(MainActivity.currentActivity(), Arrays.asList("public_profile", "user_friends", "email", "user_gender"));
        }else{
            token = accessToken.getToken();
        }

        return token;
    }

    /**
     * Requests the listed profile fields for accessToken and sends the game a JSON message with
     * sdk, event and result keys. When the request yields no data, result is left out, so the
     * message then carries only sdk and event.
     */
    public void getUserInfo(String param){
        Log.d(TAG, "getUserInfo = " + param);

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject userdata,
                            GraphResponse response) {
                        Log.e(TAG, "userdata=" + userdata);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("sdk", "facebook");
                            json.put("event", "getUserInfo");
                            if (userdata != null){
                                json.put("result", userdata);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LayaPlatformCallback.GetInstance().LP_SendMessageToPlatformCallback(json.toString());
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture,gender,locale,location,email,friends");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void getGameFriends(String param){
        Log.d(TAG, "getGameFriends = " + param);

        // Asks only for friend ids; the reply is the raw JSON array as a string.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback()
                {
                    @Override
                    public void onCompleted(
                            JSONArray userFriendsData,
                            GraphResponse response)
                    {
                        Log.e(TAG, "userFriendsData=" + userFriendsData);

                        // A failed request has no data and is answered with an empty string.
                        LayaPlatformCallback.GetInstance().LP_onGetGameFriendsCallback(userFriendsData == null ? "" : userFriendsData.toString());
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void share(String param){
        // canShow is false when link content can't be shown; the game then gets the same empty
        // reply as a cancel.
        if (shareDialog == null || !ShareDialog.canShow(ShareLinkContent.class)){
            Log.e(TAG, "share unavailable");
            LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
            return;
        }

        try {
            // A param that doesn't parse as a JSON object ends in the catch below with an empty
            // reply.
            JSONObject json = new JSONObject(param);
            Log.d(TAG, "share = " + json.toString());

            // Each missing key falls back to an empty string, so a param of {} still builds
            // content.
            String shareHashtag = "";
            if (json.has("shareHashtag")){
                shareHashtag = json.getString("shareHashtag");
            }
            String quote = "";
            if (json.has("quote")){
                quote = json.getString("quote");
            }
            String contentUrl = "";
            if (json.has("contentUrl")){
                contentUrl = json.getString("contentUrl");
            }

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setShareHashtag(
                            new ShareHashtag.Builder().setHashtag(shareHashtag).build()
                    ).setQuote(quote)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();
            // The outcome arrives later through the share callback registered in init.
            shareDialog.show(content);
        }catch (JSONException e){
            Log.e(TAG, "share exception: " + e.toString());
            LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
        }
    }

    /**
     * Has to be called from the activity's own onActivityResult so login and share results reach
     * their callbacks; before init it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
