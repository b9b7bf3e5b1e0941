// Stand-in for the sign-in service's CallbackManager, under the obfuscated names the app uses:
// no sign-in activity runs on this machine, so no activity result is the service's.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface f_2 {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** The factory. */
    final class a {
        public static f_2 a() {
            return (requestCode, resultCode, data) -> {
                Log.i("facebook", "callback manager got activity result " + requestCode + "/" + resultCode);
                return false;
            };
        }
    }
}
