// Stand-in for the sign-in service's share dialog; c() registers its callback.
package com.facebook.share.b;

import android.app.Activity;

import com.facebook.f_2;
import com.facebook.i_2;

public class b {
    public b(Activity activity) {
    }

    public void c(f_2 callbackManager, i_2<com.facebook.share.a> callback) {
    }
}
