// Part of the ad-service stand-in: what its interstitial and rewarded ads share. A load answers on
// the main looper; a shown ad displays at once, pays its revenue, and ends a play time later.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    private final boolean[] ready = {false};
    private L listener;
    private MaxAdRevenueListener revenueListener;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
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
        L shownTo = listener;
        shownTo.onAdDisplayed(ad);
        onDisplayed(shownTo, ad);
        BlankAd.payRevenue(revenueListener, ad);
        BlankAd.MAIN.postDelayed(() -> onPlayed(shownTo, ad), playMillis());
    }

    abstract long playMillis();

    void onDisplayed(L shownTo, BlankAd ad) {
    }

    void onPlayed(L shownTo, BlankAd ad) {
        shownTo.onAdHidden(ad);
    }
}
