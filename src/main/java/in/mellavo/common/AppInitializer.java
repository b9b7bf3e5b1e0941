/*
 * Sends POST requests with form parameters and routes each reply. A reply goes to a
 * ResponseHandler when one is set; otherwise a success goes to GameBridge.handleServerResponse and
 * an error is dropped. The shared queue is built from the context stored by init on the first
 * sendRequest and reused by every later request. Volley delivers the callbacks on the main thread.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts form-encoded requests to one endpoint through Volley, on one queue that all instances
 * share. init must supply the Context before any sendRequest.
 */
public class AppInitializer {
    /**
     * The URL that every request from this instance posts to.
     */
    private String endpoint = null;
    private static Context appContext = null;
    private static RequestQueue queue = null;
    /**
     * Public, so it can be set directly or through setResponseHandler; null selects the GameBridge
     * fallback.
     */
    public ResponseHandler responseHandler = null;

    public AppInitializer(String endpoint) {
        this.endpoint = endpoint;
    }

    public static void init(Context context){
        appContext = context;
    }

    /**
     * The abstract methods have package access, so subclasses must live in in.mellavo.common.
     */
    public abstract static class ResponseHandler {
        abstract void onSuccess(String response);
        abstract void onError(VolleyError response);
    }

    public void notifyError(VolleyError response) {
        if(responseHandler != null)
            responseHandler.onError(response);
    }

    public void notifySuccess(String response) {
        if(responseHandler != null)
            responseHandler.onSuccess(response);
        else
            GameBridge.handleServerResponse(response);
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * params is captured and returned from getParams, which Volley encodes into the request body
     * as form data. Any exception while building or queueing the request is reported and not
     * thrown.
     */
    public void sendRequest(String controller, String action, HashMap<String, String> params) {
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(appContext);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, endpoint, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("wordsearch", "Controller:"+controller+";Action:"+action+" success response"+s);
                    notifySuccess(s);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // getMessage may be null.
                            Log.i("wordsearch", "Controller:"+controller+";Action:"+action+" error response:"+error.getMessage());
                            notifyError(error);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // This local map shadows the params argument only inside getHeaders; getParams
                    // below still returns the caller's map.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

            };
            queue.add(stringRequest);
        } catch(Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

}
