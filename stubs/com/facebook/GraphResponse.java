// Stand-in for the sign-in service's GraphResponse: no graph server is reached, so the response's
// JSON object is null.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public JSONObject getJSONObject() {
        return null;
    }
}
