/*
 * Runs the interstitial placement and the rewarded backfill through a single launch. Consents are
 * granted, the unit map arrives, and the interstitial is loaded, shown and dismissed. Next, a
 * backfill show grants a reward. Finally, two load failures are checked for their report, fail
 * count and retry delay. Each step reads the ad state the one before it left.
 */
package in.mellavo;

import static in.mellavo.AppRun.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxError;

import in.mellavo.common.AdUnit;
import in.mellavo.common.w.InterstitialAdManager;
import in.mellavo.common.w.MaxMediation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Placement names mapped to unit ids, passed as the adUnits argument of unitsComputed.
     */
    private static final String UNITS = "{\"VIDEO_1\":\"rv-1\",\"INTERSTITIAL\":\"int-1\",\"RV_BACKFILL\":\"rvb-1\",\"BANNER\":\"ban-1\"}";

    @Test
    public void interstitialLoadsShowsAndIsDismissedWhileABackfillRewardsAndFailuresBackOff() {
        AppRun run = AppRun.launchReady();
        assertEquals(true, run.call("mediation", "a", "grantAllConsents"));
        assertEquals(1, run.messages("\"action\":\"updateConsentStatus\",\"status\":\"true\"").size());
        assertEquals(1, run.messages("psPrivacyObj.setCurrentConsentStatus").size());

        run.call("mediation", "a", "unitsComputed", "adUnits", UNITS);
        AppRun.idle(1);
        assertEquals("int-1", MaxMediation.findAdUnit("INTERSTITIAL").getAdUnitId());
        assertEquals("ban-1", MaxMediation.findAdUnit("BANNER").getAdUnitId());
        assertEquals(1, run.messages("\"success\":true,\"adUnitName\":\"INTERSTITIAL\"").size());

        run.call("mediation", "a", "loadAdForPlacement", "placementName", "INTERSTITIAL");
        // Available after the load and no longer available once shown, until it is loaded again.
        assertEquals(true, run.call("mediation", "a", "isPlacementAvailable", "placementName", "INTERSTITIAL"));
        assertEquals(true, run.call("mediation", "a", "showPlacement", "placementName", "INTERSTITIAL", "screen", "level", "puzzleInfo", "3"));
        assertEquals(false, run.call("mediation", "a", "isPlacementAvailable", "placementName", "INTERSTITIAL"));
        // Six seconds let the shown interstitial finish and report its dismissal, with no reward
        // message.
        AppRun.idle(6);
        assertEquals(1, run.messages("interstitialAdDismiss").size());
        assertEquals(0, run.messages("grantVideoReward").size());

        // The backfill grants one reward and adds no second interstitial dismissal.
        assertEquals(true, run.call("mediation", "a", "showPlacement", "placementName", "RV_BACKFILL", "screen", "level", "puzzleInfo", "3"));
        AppRun.idle(6);
        assertEquals(1, run.messages("grantVideoReward").size());
        assertEquals(1, run.messages("interstitialAdDismiss").size());

        // A failed load is reported, then retried after 2, then 4 seconds (the app keeps its ad
        // state in static fields, so this runs on the same start).
        AdUnit unit = InterstitialAdManager.findAdUnit("int-1");
        // Counts load log lines so far; later checks compare against this baseline.
        long requests = logCount("INTERSTITIAL: is loading");

        // The first failure is reported to Dart and raises the unit's fail count to 1.
        MaxMediation.handleAdLoadFailed("int-1", new MaxError(204, "No fill"));
        assertEquals(1, run.messages("\"success\":false,\"adUnitName\":\"INTERSTITIAL\"").size());
        assertEquals(1, unit.getFailCount());
        AppRun.idle(1);
        // One second in, no new load request yet.
        assertEquals(requests, logCount("INTERSTITIAL: is loading"));
        AppRun.idle(1);
        // At two seconds the retry has sent exactly one new request.
        assertEquals(requests + 1, logCount("INTERSTITIAL: is loading"));

        MaxMediation.handleAdLoadFailed("int-1", AppRun.shortError());
        AppRun.idle(3);
        // After the second failure, three seconds pass with no new request.
        assertEquals("the second wait is four seconds", requests + 1, logCount("INTERSTITIAL: is loading"));
        AppRun.idle(1);
        // The retry comes at four seconds and the fail count has reached 2.
        assertEquals(requests + 2, logCount("INTERSTITIAL: is loading"));
        assertTrue(unit.getFailCount() == 2);
    }
}
