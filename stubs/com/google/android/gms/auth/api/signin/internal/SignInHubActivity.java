// Stand-in for Google Sign-In's sign-in screen (com.google.android.gms.auth.api.signin.internal):
// shows nothing; signs the stand-in account in at once, without network, and finishes with
// RESULT_OK and the account in the result Intent.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Shows no account chooser and needs no network, so the user can neither pick an account nor
 * cancel.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.SERVER_CLIENT_ID";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static final String STAND_IN_ID = "100000000000000000001";
    private static final String STAND_IN_NAME = "Stand-in Google User";
    private static final String STAND_IN_PHOTO = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serverClientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        GoogleSignInAccount account = new GoogleSignInAccount(STAND_IN_ID,
                serverClientId == null ? null : idToken(serverClientId),
                STAND_IN_NAME, Uri.parse(STAND_IN_PHOTO));
        GoogleSignIn.setLastSignedInAccount(account);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }

    /** An unsigned JWT with the claims a backend reads from a Google id token. */
    private static String idToken(String audience) {
        long now = System.currentTimeMillis() / 1000;
        try {
            // Google's id tokens are RS256-signed, but this one has alg none and an empty
            // signature part, so a backend that checks the signature rejects it.
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", audience)
                    .put("sub", STAND_IN_ID)
                    .put("name", STAND_IN_NAME)
                    .put("picture", STAND_IN_PHOTO)
                    .put("iat", now)
                    .put("exp", now + 3600);
            return encode(header) + "." + encode(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
