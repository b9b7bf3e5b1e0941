// Stand-in for the ad service's rewarded ad: blank test videos that play 30 seconds to the end and
// reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /** One instance per ad unit id, as the service keeps them. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    @Override
    long playMillis() {
        return BlankAd.REWARDED_PLAY_MILLIS;
    }

    @Override
    void onDisplayed(MaxRewardedAdListener shownTo, BlankAd ad) {
        shownTo.onRewardedVideoStarted(ad);
    }

    @Override
    void onPlayed(MaxRewardedAdListener shownTo, BlankAd ad) {
        shownTo.onRewardedVideoCompleted(ad);
        shownTo.onUserRewarded(ad, new MaxReward() {
        });
        shownTo.onAdHidden(ad);
    }
}
