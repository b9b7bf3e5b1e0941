// Stand-in for the sign-in service's AccessToken: nobody signs in on this machine, so e(), the
// current token, is null until one is set.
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

    public static AccessToken e() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** Refreshes the current token: with no server to ask, the refresh fails. */
    public static void r(a callback) {
        callback.a(new k_2("No sign-in server is reachable"));
    }

    /** Whether the token has expired. */
    public boolean q() {
        return expired;
    }

    /** The token string. */
    public String n() {
        return token;
    }

    /** The granted permissions. */
    public Set<String> l() {
        return permissions;
    }

    /** The refresh callback: a failed, b refreshed. */
    public interface a {
        void a(k_2 exception);

        void b(AccessToken accessToken);
    }
}
