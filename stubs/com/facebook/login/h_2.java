// Stand-in for the sign-in service's LoginManager: nobody signs in on this machine, so a login
// attempt ends in the registered callback's cancel, a().
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.f_2;

import java.util.Collection;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();
    private com.facebook.i_2<i_2> callback;

    public static h_2 e() {
        return INSTANCE;
    }

    /** Registers the login callback. */
    public void q(f_2 callbackManager, com.facebook.i_2<i_2> callback) {
        this.callback = callback;
    }

    /** Logs in with publish permissions. */
    public void j(Activity activity, Collection<String> permissions) {
        Log.i("facebook", "login with publish permissions " + permissions);
        cancelled();
    }

    /** Logs in with read permissions. */
    public void k(Activity activity, Collection<String> permissions) {
        Log.i("facebook", "login with read permissions " + permissions);
        cancelled();
    }

    /** Logs out. */
    public void l() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void cancelled() {
        if (callback != null) {
            callback.a();
        }
    }
}
