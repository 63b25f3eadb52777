// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the entry points, and the
// account signed in last (kept in memory until sign-out).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account in a sign-in result, or null when the sign-in gave none (cancelled). The real
     * API wraps it in a Task.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        data.setExtrasClassLoader(GoogleSignInAccount.class.getClassLoader());
        return data.getParcelableExtra(SignInHubActivity.EXTRA_ACCOUNT);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount() {
        return lastSignedInAccount;
    }

    /** Set by the stand-in sign-in screen and cleared by sign-out. */
    public static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }
}
