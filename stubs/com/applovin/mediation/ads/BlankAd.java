// Part of the ad-service stand-in: the blank test ad that every load answers with, and the timing
// of its loads and plays on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

class BlankAd implements MaxAd {
    static final long INTERSTITIAL_PLAY_MILLIS = 5000;
    static final long REWARDED_PLAY_MILLIS = 30000;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final String placement;

    BlankAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    /** Answers a load on the main looper: the ad is ready, then the listener hears of it. */
    static void load(String adUnitId, String placement, boolean[] ready, MaxAdListener listener) {
        MAIN.post(() -> {
            ready[0] = true;
            if (listener != null) {
                listener.onAdLoaded(new BlankAd(adUnitId, placement));
            }
        });
    }

    static void payRevenue(MaxAdRevenueListener listener, MaxAd ad) {
        if (listener != null) {
            listener.onAdRevenuePaid(ad);
        }
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getNetworkName() {
        return "stand-in";
    }

    @Override
    public String getNetworkPlacement() {
        return "blank";
    }

    @Override
    public String getCreativeId() {
        return "blank";
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getAdValue(String key, String defaultValue) {
        return defaultValue;
    }
}
