// Stand-in for the ad service's interstitial ad: blank test ads that play for five seconds.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    @Override
    long playMillis() {
        return BlankAd.INTERSTITIAL_PLAY_MILLIS;
    }
}
