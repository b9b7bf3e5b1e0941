// Stand-in for the sign-in service's LoginManager: nobody signs in on this machine, so a login
// attempt ends in the registered callback's onCancel.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * This answers at once with onCancel, while the real manager opens a login screen and answers
     * later.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.i("facebook", "login with publish permissions " + permissions);
        cancelled();
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("facebook", "login with read permissions " + permissions);
        cancelled();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void cancelled() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
