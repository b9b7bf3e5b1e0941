// Stand-in for the ad service's interstitial ad: blank test ads that play for a fixed time.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final boolean[] ready = {false};
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready[0];
    }

    public void loadAd() {
        BlankAd.load(adUnitId, null, ready, listener);
    }

    public void showAd(String placement) {
        if (!ready[0]) {
            return;
        }
        ready[0] = false;
        BlankAd ad = new BlankAd(adUnitId, placement);
        MaxAdListener shownTo = listener;
        shownTo.onAdDisplayed(ad);
        BlankAd.payRevenue(revenueListener, ad);
        BlankAd.MAIN.postDelayed(() -> shownTo.onAdHidden(ad), BlankAd.INTERSTITIAL_PLAY_MILLIS);
    }
}
