// Stand-in for the sign-in service's CallbackManager: no sign-in activity runs on this machine, so
// no activity result is the service's.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> {
                Log.i("facebook", "callback manager got activity result " + requestCode + "/" + resultCode);
                return false;
            };
        }
    }
}
