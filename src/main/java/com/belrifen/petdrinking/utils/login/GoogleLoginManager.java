package com.belrifen.petdrinking.utils.login;

import android.app.Activity;
import android.content.Intent;

import com.belrifen.petdrinking.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google sign-in: starts the sign-in screen, reads the account from its result and signs out.
 */
public class GoogleLoginManager {

    private static GoogleSignInClient getClient(Activity activity) {
        // The id token is issued for our backend's client id; it is sent as the login password.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.server_client_id))
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    /**
     * Opens the sign-in screen; the result comes back to activity.onActivityResult with requestCode.
     */
    public static void initGoogle(Activity activity, int requestCode) {
        activity.startActivityForResult(getClient(activity).getSignInIntent(), requestCode);
    }

    /**
     * Hands the signed-in account (null when none came back) to the listener if the result is
     * the sign-in's.
     */
    public static void onActivityResult(int requestCode, Intent data, int expectedCode, OnLoginSuccessListener listener) {
        if (requestCode != expectedCode) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (listener != null) {
            listener.onSuccessResult(account);
        }
    }

    public static void GoogleSingOut(Activity activity, OnGoogleSignOutListener listener) {
        getClient(activity).signOut();
        if (listener != null) {
            listener.onSignOutSuccess();
        }
    }

    public interface OnLoginSuccessListener {
        void onSuccessResult(GoogleSignInAccount account);
    }

    public interface OnGoogleSignOutListener {
        void onSignOutSuccess();
    }
}
