// Stand-in for the ad service's MaxAd (the ad SDK is an outside service, not rebuilt here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getPlacement();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    double getRevenue();

    String getAdValue(String key, String defaultValue);
}
