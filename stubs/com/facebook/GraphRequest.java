/*
 * Stand-in for the Facebook SDK (sign-in, Graph and sharing; not rebuilt): Graph requests answered from
 * an in-memory graph of users that a test fills.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /**
     * The users by id; a user's "friends" lists its friends' ids.
     */
    public static final Map<String, JSONObject> USERS = new HashMap<>();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    /**
     * The token's user, or null without a token or for a user the graph lacks.
     */
    public static GraphRequest newMeRequest(final AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(user(accessToken), new GraphResponse()));
    }

    /**
     * [{"id":…}] for each friend of the token's user, or null as for newMeRequest.
     */
    public static GraphRequest newMyFriendsRequest(final AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(friends(user(accessToken)), new GraphResponse()));
    }

    private static JSONObject user(AccessToken accessToken) {
        return accessToken == null ? null : USERS.get(accessToken.getUserId());
    }

    private static JSONArray friends(JSONObject user) {
        if (user == null) {
            return null;
        }
        JSONArray ids = user.optJSONArray("friends");
        JSONArray friends = new JSONArray();
        try {
            for (int i = 0; ids != null && i < ids.length(); i++) {
                friends.put(new JSONObject().put("id", ids.getString(i)));
            }
        } catch (JSONException e) {
            return null;
        }
        return friends;
    }

    /**
     * The graph's users hold only plain fields, so they are answered whole.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
