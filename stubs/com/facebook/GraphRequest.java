// Stand-in for the sign-in service's GraphRequest: j() sends it; with no graph server, the answer
// (on the main looper) is an empty response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    private final String path;
    private final b callback;

    public GraphRequest(AccessToken accessToken, String path, Bundle parameters, t method, b callback) {
        this.path = path;
        this.callback = callback;
    }

    public void j() {
        Log.i("facebook", "graph request " + path);
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new s()));
    }

    /** The request's callback. */
    public interface b {
        void b(s response);
    }
}
