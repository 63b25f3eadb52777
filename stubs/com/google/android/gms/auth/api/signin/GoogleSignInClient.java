// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): starts the stand-in sign-in
// screen and ends the session.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        return intent;
    }

    /** Signs out at once (the real client answers later, through a Task). */
    public void signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
    }
}
