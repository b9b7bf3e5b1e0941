// Stand-in for the sign-in service's LoginResult: a() the token, b() the granted permissions.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class i_2 {
    private final AccessToken accessToken;

    public i_2(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken a() {
        return accessToken;
    }

    public Set<String> b() {
        return accessToken.l();
    }
}
