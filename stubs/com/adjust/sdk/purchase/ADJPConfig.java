// Stand-in for the purchase verification service's config (billing, not rebuilt here).
package com.adjust.sdk.purchase;

public class ADJPConfig {
    public final String appToken;
    public final String environment;

    public ADJPConfig(String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
