// Stand-in for the Facebook Android SDK (com.facebook.login): signs a stand-in account in at once,
// without network or login screen, and reports it to the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {
    public static final String STAND_IN_USER_ID = "100000000000001";
    public static final String STAND_IN_NAME = "Stand-in Facebook User";

    private static LoginManager instance;

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = callbackManager == null ? null : callbackManager.getLoginCallback();
        if (callback == null) {
            return;
        }
        // The Facebook SDK instead starts a login activity, and its result reaches this callback
        // through CallbackManager.onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!FacebookSdk.isInitialized()) {
                    callback.onError(new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first."));
                    return;
                }
                AccessToken token = new AccessToken(newToken(), STAND_IN_USER_ID);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static String newToken() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder("EAA");
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 60; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
