/*
 * Registers ad units with the ad managers and relays mediation events to Dart as JSON messages
 * with route "mediation". initPlacements is the setup entry. When MediationBridge.isMaxMediation()
 * holds, it registers rewarded, interstitial, backfill and banner units, plus a second rewarded
 * unit when the saved state says survey2 was shown. It then turns tracking off, fills the
 * placement index and load-status maps, and tells Dart that native init is done. Each notify
 * method builds a small JSON message, passes it to FlutterBridge.sendOrQueue and prints any
 * exception.
 */
package in.mellavo;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import in.mellavo.common.AdUnit;
import in.mellavo.common.MediationBridge;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.w.BannerAdManager;
import in.mellavo.common.w.InterstitialAdManager;
import in.mellavo.common.w.RewardedVideoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MediationHelper {

    /**
     * Maps unit names to indexes. Only VIDEO_1 (0) and VIDEO_2 (1) are put in, by
     * initPlacementIndexes.
     */
    private static HashMap<String, Integer> placementIndexes = new HashMap<>();
    /**
     * Loaded flags keyed by unit name. resetLoadStatus sets all five known names to false.
     */
    public static HashMap<String, Boolean> placementLoaded = new HashMap<>();

    /**
     * isBannerAtBottom compares this value against "BOTTOM" exactly, so the match is
     * case-sensitive.
     */
    public static String bannerPosition = "BOTTOM";
    public static String defaultMediation = MediationBridge.maxName;

    public static void notifyAfterClick(AdUnit adUnit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "afterClick");
            // adUnit must be non-null. A null unit throws inside the try, the stack trace is
            // printed, and no message is sent.
            jsonObject.put("adUnit", adUnit.getAdUnitId());

            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyAfterView(AdUnit adUnit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "afterView");
            jsonObject.put("adUnit", adUnit.getAdUnitId());

            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 0 matches every ad unit
    public static void destroyPlacements(int placementIndex) {

        // Only rewarded units are visited; interstitial and banner units are never touched. Each
        // matching unit is passed to RewardedVideoManager.loadVideo, where a match means
        // getPsAdType equals the argument.
        for (Map.Entry<String, AdUnit> entry : RewardedVideoManager.getAdUnits().entrySet()) {
            AdUnit adUnit = entry.getValue();
            if (placementIndex == 0 || adUnit.getPsAdType() == placementIndex) {
                RewardedVideoManager.loadVideo(adUnit);
            }
        }
    }

    public static void collectGarbage() {
        // Only a hint to the runtime, which may ignore it.
        Runtime.getRuntime().gc();
    }

    public static FrameLayout getContentView() {
        Activity mainActivity = GameBridge.getMainActivity();
        // Needs GameBridge.initialize to have set the main activity. The cast relies on the
        // activity's content root being a FrameLayout.
        return (FrameLayout) mainActivity.findViewById(android.R.id.content);

    }

    public static int getPlacementIndex(AdUnit adUnit) {
        Log.d("wordsearch", "max log: getIndexForPlacementName: " + adUnit);
        // Returns -1 for a null unit or for a name missing from the index map. Example: once
        // initPlacementIndexes has run, VIDEO_2 gives 1 and INTERSTITIAL gives -1.
        int placementIndex = -1;
        if(adUnit == null) {
            return placementIndex;
        }
        String placementName = adUnit.getName();
        if (placementIndexes.containsKey(placementName)) {
            placementIndex = placementIndexes.get(placementName);
            Log.i("wordsearch", "max log: getIndexForPlacementName: - 1 - " + placementName + " - " + String.valueOf(placementIndex));
        }
        return placementIndex;
    }

    public static void notifyVideoRewardGranted() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "grantVideoReward");

            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void resetLoadStatus() {
        // Only these five names are reset; any other key keeps its value.
        placementLoaded.put("VIDEO_1", false);
        placementLoaded.put("VIDEO_2", false);
        placementLoaded.put("INTERSTITIAL", false);
        placementLoaded.put("RV_BACKFILL", false);
        placementLoaded.put("BANNER", false);
    }

    public static void initPlacements() {
        // When this check fails no unit is registered, but the tracking, index, load-status and
        // init-done steps below still run.
        if (MediationBridge.isMaxMediation()) {
            //add main RV placement
            RewardedVideoManager.addAdUnit(new AdUnit(0, "VIDEO_1", 3, "MAX_VIDEO_1_AD_UNIT_ID", "w2e", "max_1", 3));

            //add interstitial placement
            InterstitialAdManager.registerAdUnit(new AdUnit(1, "INTERSTITIAL", 1, "MAX_INTERSTITIAL_AD_UNIT_ID", "interstitial", "max_vi",1));

            //add Rv backfill placment
            InterstitialAdManager.registerAdUnit(new AdUnit(2, "RV_BACKFILL", 1, "MAX_RV_BACKFILL_AD_UNIT_ID", "w2e", "max_rv_backfill",3));

            //add banner placement
            BannerAdManager.registerAdUnit(new AdUnit(3, "BANNER", 2, "MAX_BANNER_AD_UNIT_ID", "banner", "max_banner",2));

            //add alternate RV
            try {
                // getInstance throws if GameState has no context yet. In that case VIDEO_2 is
                // skipped rather than failing the whole setup. The following loadNativeData call
                // repeats the load that getInstance has just done.
                GameState gameState = GameState.getInstance();
                gameState.loadNativeData();
                if(gameState.isSurvey2Shown()) {
                    Log.d("wordsearch",  "w2e log: psciMaxRv2: enabling use of RV2");
                    RewardedVideoManager.addAdUnit(new AdUnit(4, "VIDEO_2", 3, "MAX_VIDEO_2_AD_UNIT_ID", "w2e", "max_2",3));
                } else {
                    Log.d("wordsearch", "w2e log: psciMaxRv2: not using of RV2");
                }
            } catch (Exception e) {
                Log.d("wordsearch", "w2e log: psciMaxRv2: not using of RV2 due to exception");
            }
        }

        //disable tracking for android
        boolean enableTracking = false;
        MediationBridge.setTrackingEnabled(enableTracking);

        // Both maps are filled before Dart is told that native init is done.
        initPlacementIndexes();
        resetLoadStatus();
        notifyNativeInitDone();
    }

    public static void initPlacementIndexes() {
        placementIndexes.put("VIDEO_1", 0);
        placementIndexes.put("VIDEO_2", 1);
    }

    public static Boolean isAdsDisabled() {
        // Fixed answer: ads are never reported as disabled.
        return Boolean.FALSE;
    }

    public static boolean isBannerAtBottom() {
        if (MediationHelper.bannerPosition.equals("BOTTOM"))
            return true;
        else
            return false;
    }

    public static void notifyInterstitialDismissed() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "interstitialAdDismiss");
            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void notifyNativeInitDone() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "nativeInitDone");
            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyRewardedVideoClosed() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "rewardedVideoClosed");

            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void notifyPlacementLoadStatus(boolean isSuccess, AdUnit adUnit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", "mediation");
            jsonObject.put("action", "updatePlacementLoadStatus");
            jsonObject.put("success", isSuccess);
            // Identifies the unit by name, whereas the click and view messages send the ad unit
            // id.
            jsonObject.put("adUnitName",adUnit.getName());
            FlutterBridge.sendOrQueue(jsonObject.toString(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupported() {
        // Fixed answer: always supported.
        return true;
    }

    public static boolean isBlocked() {
        // Fixed answer: never blocked.
        return false;
    }

    /**
     * Fixed answer: always ready.
     */
    public static boolean isReady() { return true; }

    public static boolean isInterstitialReady() {
        // Fixed answer: an interstitial is always reported ready, whatever its load status.
        return true;
    }

    public static boolean isRewardedReady() {
        // Fixed answer: a rewarded video is always reported ready, whatever its load status.
        return true;
    }
}
