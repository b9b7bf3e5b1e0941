// Stand-in for the sign-in service's GraphResponse: no graph server is reached, so c(), the
// response's JSON object, is null.
package com.facebook;

import org.json.JSONObject;

public class s {
    public JSONObject c() {
        return null;
    }
}
