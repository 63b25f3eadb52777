// Stand-in for the Facebook Android SDK (com.facebook): a "me" request answered, without network,
// for the stand-in account the token was issued to, with the fields asked for ("id" always).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Answers a "me" request locally from the token's user id and fixed values, never through the
 * Graph API.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The reply is built on the main thread, whereas the Facebook SDK sends the request in the
        // background and only calls back on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        String userId = accessToken.getUserId();
        String fields = parameters.getString("fields", "id,name");
        List<String> asked = Arrays.asList(fields.replace(" ", "").split(","));
        try {
            JSONObject me = new JSONObject();
            me.put("id", userId);
            if (asked.contains("name")) {
                me.put("name", com.facebook.login.LoginManager.STAND_IN_NAME);
            }
            if (asked.contains("picture")) {
                JSONObject data = new JSONObject();
                data.put("height", 50);
                data.put("width", 50);
                data.put("is_silhouette", false);
                data.put("url", "");
                me.put("picture", new JSONObject().put("data", data));
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
