// Stand-in for the sign-in service's game request dialog; c() registers its callback.
package com.facebook.share.b;

import android.app.Activity;

import com.facebook.f_2;
import com.facebook.i_2;

import java.util.List;

public class a {
    public a(Activity activity) {
    }

    public void c(f_2 callbackManager, i_2<c> callback) {
    }

    /** The dialog's result: a() the request id, b() the recipients. */
    public static class c {
        private final String requestId;
        private final List<String> to;

        public c(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String a() {
            return requestId;
        }

        public List<String> b() {
            return to;
        }
    }
}
