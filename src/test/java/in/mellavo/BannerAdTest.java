/*
 * Drives the banner placement from start to finish under Robolectric. Consents and a unit map
 * arrive through the "mediation" channel, and the test checks the banner view attached to the
 * activity's content and the load and impression messages sent to Dart. It then checks show and
 * hide visibility, and that a price ceiling takes effect only once the view carries the matching
 * unit. It ends with a load-failure report, the user identifier handed to the AppLovin SDK, and
 * one log line from the mediation debugger.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import in.mellavo.common.AppUtil;
import in.mellavo.common.w.MaxMediation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * Scans every direct child of the content view and returns the last MaxAdView found, or null
     * when none is attached, so the callers below fail with a NullPointerException if no banner
     * was added.
     */
    private static MaxAdView banner(AppRun run) {
        ViewGroup content = run.activity.findViewById(android.R.id.content);
        MaxAdView found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                found = (MaxAdView) content.getChildAt(i);
            }
        }
        return found;
    }

    @Test
    public void bannerShowsHidesPaysAndTakesItsPriceCeiling() {
        AppRun run = AppRun.launchReady();
        run.call("mediation", "a", "grantAllConsents");
        run.call("mediation", "a", "unitsComputed", "adUnits", "{\"BANNER\":\"ban-1\"}");
        // Lets a second of queued work run so the banner's load and impression callbacks have
        // posted their messages before they are counted.
        AppRun.idle(1);
        assertEquals("ban-1", banner(run).getAdUnitId());
        assertEquals(1, run.messages("\"success\":true,\"adUnitName\":\"BANNER\"").size());
        assertEquals(1, run.messages("onImpressionReceived").size());
        assertEquals(1, run.messages("max_ilrd").size());

        assertEquals(true, run.call("mediation", "a", "showPlacement", "placementName", "BANNER", "screen", "game", "puzzleInfo", ""));
        assertEquals(View.VISIBLE, banner(run).getVisibility());
        assertEquals(true, run.call("mediation", "a", "hidePlacement", "placementName", "BANNER", "screen", "menu", "puzzleInfo", ""));
        assertEquals(View.GONE, banner(run).getVisibility());

        // The view already holds ban-1, so a ceiling for ban-1 is applied to it at once.
        run.call("mediation", "a", "setBannerCPMCeil", "adUnit", "ban-1", "cpmCeil", "0.5");
        assertEquals("0.5", banner(run).getExtraParameter("mCv4b"));
        // A ceiling for another unit waits until the banner view has that unit.
        run.call("mediation", "a", "sessionData", "bannerAdUnit", "ban-2", "bannerCPMCeil", "1.5");
        assertEquals("0.5", banner(run).getExtraParameter("mCv4b"));
        // Only this unit switch followed by a reload moves the view to ban-2, and with it the 1.5
        // ceiling that was held back above.
        run.call("mediation", "a", "updatedBannerUnitWithCPMCeil", "adUnits", "{\"BANNER\":\"ban-2\"}", "cpmCeil", "1.5");
        run.call("mediation", "a", "loadAdForPlacement", "placementName", "BANNER");
        AppRun.idle(1);
        assertEquals("ban-2", banner(run).getAdUnitId());
        assertEquals("1.5", banner(run).getExtraParameter("mCv4b"));
        run.call("mediation", "a", "newCPMCeilAfterBannerImpression", "cpmCeil", "2.0");
        run.call("mediation", "a", "loadAdForPlacement", "placementName", "BANNER");
        AppRun.idle(1);
        // Exactly one message is expected to contain the text 1.5,2.0,0.0 after the second ceiling
        // and reload.
        assertEquals(1, run.messages("1.5,2.0,0.0").size());
        MaxMediation.handleAdLoadFailed("ban-2", AppRun.shortError());
        assertEquals(1, run.messages("\"success\":false,\"adUnitName\":\"BANNER\"").size());

        run.call("mediation", "a", "setUid", "uid", "sync-7");
        assertEquals("sync-7", AppLovinSdk.getInstance(AppUtil.getContext()).getUserIdentifier());
        run.call("mediation", "a", "showMediationDebugger");
        // Opening the debugger is expected to write exactly one entry under the AppLovinSdk log
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
    }
}
