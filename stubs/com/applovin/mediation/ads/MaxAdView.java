// Stand-in for the ad service's banner view: an empty RelativeLayout that loads blank test ads.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final boolean[] loaded = {false};
    private String placement;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** A banner shows as it loads, so its revenue is paid with the load. */
    public void loadAd() {
        // Every load here succeeds with a blank ad on the main looper, while the real view can
        // report onAdLoadFailed.
        BlankAd.load(adUnitId, placement, loaded, new BannerLoad());
    }

    /**
     * This is empty in the stub, while the real view starts refreshing its banner on a timer.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }

    private final class BannerLoad implements com.applovin.mediation.MaxAdListener {
        @Override
        public void onAdLoaded(com.applovin.mediation.MaxAd ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            BlankAd.payRevenue(revenueListener, ad);
        }

        @Override
        public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
        }

        @Override
        public void onAdHidden(com.applovin.mediation.MaxAd ad) {
        }

        @Override
        public void onAdClicked(com.applovin.mediation.MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError error) {
        }

        @Override
        public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, com.applovin.mediation.MaxError error) {
        }
    }
}
