// Stand-in for Firebase Remote Config (not served from Maven Central), under the obfuscated member
// names the app calls: it keeps its settings (s) and defaults (t); nothing is fetched.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the config settings. */
    public void s(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Sets the default values. */
    public void t(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }
}
