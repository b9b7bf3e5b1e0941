/*
 * Runs the VIDEO_1 rewarded placement through one launch. Consent is updated, the unit map
 * arrives, and the video is shown twice, once directly and once through showAnyPlacementAvailable,
 * each granting a reward. hideAfter then back-dates the static start time and reward flag and
 * fires the hide callback to test the reward rule case by case. Last come load and display
 * failures, and the rule that VIDEO_2 is placed only when the game state file marks survey 2 as
 * shown.
 */
package in.mellavo;

import static in.mellavo.AppRun.logCount;
import static in.mellavo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAd;

import in.mellavo.common.AppUtil;
import in.mellavo.common.w.MaxMediation;
import in.mellavo.common.w.RewardedVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private static final String UNITS = "{\"VIDEO_1\":\"rv-1\",\"INTERSTITIAL\":\"int-1\",\"RV_BACKFILL\":\"rvb-1\",\"BANNER\":\"ban-1\"}";

    /**
     * A fixed ad for unit rv-1 at placement VIDEO_1, passed straight to MaxMediation's callbacks;
     * it reports zero revenue and getAdValue always returns the given default.
     */
    private static final MaxAd VIDEO_1 = new MaxAd() {
        public String getAdUnitId() { return "rv-1"; }
        public String getPlacement() { return "VIDEO_1"; }
        public String getNetworkName() { return "test"; }
        public String getNetworkPlacement() { return ""; }
        public String getCreativeId() { return ""; }
        public double getRevenue() { return 0; }
        public String getAdValue(String key, String defaultValue) { return defaultValue; }
    };

    /** Hides the shown video after the given seconds, with or without the reward having come. */
    private static void hideAfter(AppRun run, long seconds, boolean rewarded) {
        // Writes the manager's static fields directly, so the hide callback sees the given elapsed
        // seconds and reward state.
        RewardedVideoManager.videoStartTime = AppUtil.getCurrentTimeSeconds() - seconds;
        RewardedVideoManager.rewardGranted = rewarded;
        MaxMediation.handleAdHidden(VIDEO_1);
    }

    @Test
    public void rewardedVideoLoadsShowsAndGrantsItsRewardByTheRewardRule() throws Exception {
        AppRun run = AppRun.launchReady();
        assertEquals(true, run.call("mediation", "a", "updateMediationConsentStatus", "optedOut", "false", "optReason", "user"));
        assertEquals(1, run.messages("psPrivacyObj.updateUserChosenConsentStatusToGame").size());
        run.call("mediation", "a", "unitsComputed", "adUnits", UNITS);
        AppRun.idle(1);

        // VIDEO_2 has no unit here, yet the list counts as available because VIDEO_1 is loaded.
        assertEquals(true, run.call("mediation", "a", "isAnyPlacementAvailable", "colonSeparatedPlacementNames", "VIDEO_2:VIDEO_1"));
        assertEquals(true, run.call("mediation", "a", "showPlacement", "placementName", "VIDEO_1", "screen", "shop", "puzzleInfo", ""));
        // Thirty-one seconds let the shown video finish and grant its reward.
        AppRun.idle(31);
        assertEquals(1, run.messages("grantVideoReward").size());

        run.call("mediation", "a", "retryAdLoadForPlacementType", "mediationPlacementType", 3, "psPlacementType", 3);
        AppRun.idle(1);
        // After the retry and a second's wait, VIDEO_1 is loaded again.
        assertEquals(true, run.call("mediation", "a", "isPlacementAvailable", "placementName", "VIDEO_1"));
        assertEquals(true, run.call("mediation", "a", "showAnyPlacementAvailable", "placementNames", "VIDEO_2:VIDEO_1", "screen", "shop", "puzzleInfo", ""));
        AppRun.idle(31);
        // The second show, picked from the same list, grants the second reward.
        assertEquals(2, run.messages("grantVideoReward").size());
        run.call("mediation", "a", "loadAdForPlacements", "colonSeparatedPlacementNames", "VIDEO_1:INTERSTITIAL");
        AppRun.idle(1);
        assertEquals(true, run.call("mediation", "a", "isPlacementAvailable", "placementName", "VIDEO_1"));

        // The reward rule: reward seen and five seconds, or fifteen seconds without it.
        hideAfter(run, 3, true);
        // 3 seconds with the reward seen is under five, so only a close message is sent.
        assertEquals(1, run.messages("rewardedVideoClosed").size());
        hideAfter(run, 6, true);
        // 6 seconds with the reward seen grants it, raising the reward count from 2 to 3.
        assertEquals(3, run.messages("grantVideoReward").size());
        hideAfter(run, 10, false);
        // 10 seconds without the reward is under fifteen, so this is the second close.
        assertEquals(2, run.messages("rewardedVideoClosed").size());
        hideAfter(run, 16, false);
        // 16 seconds without the reward still grants it, making 4.
        assertEquals(4, run.messages("grantVideoReward").size());

        // Failures with a short description are tracked; a failed load is retried after 2 seconds.
        long requests = logCount("VIDEO_1: is loading");
        MaxMediation.handleAdLoadFailed("rv-1", AppRun.shortError());
        assertEquals(1, run.messages("\"success\":false,\"adUnitName\":\"VIDEO_1\"").size());
        AppRun.idle(2);
        // A single retry request has gone out two seconds after the failure.
        assertEquals(requests + 1, logCount("VIDEO_1: is loading"));
        MaxMediation.handleAdDisplayFailed(VIDEO_1, AppRun.shortError());
        // A display failure is tracked with a view_fail log line.
        assertTrue(logged("view_fail"));

        // VIDEO_2 is only placed when the game state says survey 2 was shown.
        assertNull(MaxMediation.findAdUnit("VIDEO_2"));
        AppRun.writeFlutterFile("ws_native_data.json", "{\"surv2\":true}");
        // Placements are built again after the state file changes, and only then is VIDEO_2 found.
        MediationHelper.initPlacements();
        assertNotNull(MaxMediation.findAdUnit("VIDEO_2"));
    }
}
