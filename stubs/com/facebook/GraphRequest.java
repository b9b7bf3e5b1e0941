// Stand-in for the sign-in service's GraphRequest: with no graph server, the answer (on the main
// looper) is an empty response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    private final String path;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.path = path;
        this.callback = callback;
    }

    public void executeAsync() {
        Log.i("facebook", "graph request " + path);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
