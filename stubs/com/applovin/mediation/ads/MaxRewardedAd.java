// Stand-in for the ad service's rewarded ad: blank test videos that play to the end and reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final boolean[] ready = {false};
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit id, as the service keeps them. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        MaxRewardedAdListener shownTo = listener;
        shownTo.onAdDisplayed(ad);
        shownTo.onRewardedVideoStarted(ad);
        BlankAd.payRevenue(revenueListener, ad);
        BlankAd.MAIN.postDelayed(() -> {
            shownTo.onRewardedVideoCompleted(ad);
            shownTo.onUserRewarded(ad, new MaxReward() {
            });
            shownTo.onAdHidden(ad);
        }, BlankAd.REWARDED_PLAY_MILLIS);
    }
}
