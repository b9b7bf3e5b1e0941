// Stand-in for the sign-in service's AccessToken: nobody signs in on this machine, so the current
// token is null until one is set.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final boolean expired;

    public AccessToken(String token, Set<String> permissions, boolean expired) {
        this.token = token;
        this.permissions = permissions;
        this.expired = expired;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** Refreshes the current token: with no server to ask, the refresh fails. */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        callback.OnTokenRefreshFailed(new FacebookException("No sign-in server is reachable"));
    }

    public boolean isExpired() {
        return expired;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshFailed(FacebookException exception);

        void OnTokenRefreshed(AccessToken accessToken);
    }
}
