/*
 * Routes mediation requests from Flutter to ad-mediation calls and sends consent status back the
 * other way. handleMethodCall picks an operation from the "a" argument. Nearly every operation
 * compares MediationHelper.defaultMediation with ironSourceName and maxName, and delegates to
 * MaxMediation only when the max name is active. Otherwise it returns false or does nothing.
 * Static state is shared across calls. initialized is set by the "unitsComputed" action and gates
 * banner CPM updates. currentActivity comes from resumeMediation and is used by getSyncId. syncId
 * is filled either by setUid or lazily from GameState.
 */
package in.mellavo.common;

import android.app.Activity;
import android.util.Log;

import in.mellavo.GameBridge;
import in.mellavo.GameState;
import in.mellavo.MediationHelper;
import in.mellavo.common.flutter.FlutterBridge;

import in.mellavo.common.w.MaxMediation;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class MediationBridge {

    /**
     * Saved on each resumeMediation and used by getSyncId when GameState has no context yet.
     */
    private static Activity currentActivity;

    /**
     * Compared by equals with MediationHelper.defaultMediation. The repeated check "not ironSource
     * and max" equals isMaxMediation alone while these two strings differ.
     */
    public static String ironSourceName = "ironSource";
    public static String maxName = "max";

    public static String activeMediation = "";
    public static String pendingMediation = "";

    /**
     * Null until setUid or a successful getSyncId. Once non-null it is returned as is, even when
     * empty.
     */
    public static String syncId;

    /**
     * Becomes true on the first "unitsComputed" call and is not reset anywhere in this class.
     */
    private static Boolean initialized = false;

    // called internally
    public static void forwardUpdatedBannerUnit(String adUnits, String cpmCeil) {
        // Called by updateBannerUnitWithCpm, and only after initialized is true.
        if (isMaxMediation()) {
            MaxMediation.updateBannerAdUnit(adUnits, cpmCeil);
        }
    }

    // called from Flutter
    public static void onNewCpmCeil(String cpmCeil) {
        if (isMaxMediation()) {
            MaxMediation.hideBanner(cpmCeil);
        }
    }

    /**
     * Informs GameBridge, then echoes the value to Flutter as
     * {"route":"mediation","action":"updateConsentStatus","status":"true"}, with status as a
     * string. If a put fails, the partly built object is still sent.
     */
    public static void updateConsentStatus(boolean status) {
        GameBridge.sendCcpaConsentStatus(status);
        JSONObject data = new JSONObject();
        try{
            data.put("route", "mediation");
            data.put("action", "updateConsentStatus");
            data.put("status", ""+status);
        }catch (Exception e){
        }


        FlutterBridge.sendToFlutter(data.toString(), false);
    }

    private static boolean handleConsentUpdate(String optOut, String optReason) {
        Log.d("wordsearch", "mediation log: CCPA: DATA_PRIVACY: CONSENT: got call from dart to native: " + optOut + ":" + optReason);

        // Only the exact string "true" counts as opted out; "false", "TRUE" or any other text is
        // treated as consent granted.
        boolean optedOut = optOut.equals("true");

        if (optedOut) {
            if (!isIronSourceMediation() && isMaxMediation()) {
                MaxMediation.revokeConsent(true);
            }
        } else {
            if (!isIronSourceMediation() && isMaxMediation()) {
                MaxMediation.grantConsent(true);
            }
        }

        // GameBridge is informed whatever the active mediation. The method always returns true, so
        // handleMethodCall reports the action as handled.
        GameBridge.sendCcpaConsentData(optedOut, optReason);

        return true;
    }


    // called from Flutter
    public static void setUid(String uid) {
        // Caching the uid here lets getSyncId skip GameState. The uid is passed to MaxMediation
        // without the active-mediation check.
        syncId = uid;

        MaxMediation.setUserIdentifier2(uid);
    }

    public static void startMediation() {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.checkAndInitAdUnits();
        }
    }

    public static void loadAdForPlacement(String adUnit) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.loadAdUnit(adUnit);
        }
    }

    /**
     * Returns MaxMediation.isAdReady for the two integer types, unboxed from the call arguments in
     * handleMethodCall.
     */
    public static boolean retryAdLoad(int mt, int psPlacementType) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.isAdReady(mt, psPlacementType);
        } else return false;
    }

    /**
     * Returns MaxMediation.isAdAvailable for the unit, screen and source; false when max is not
     * the active mediation.
     */
    public static boolean showPlacement(String adUnit, String screen, String source) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.isAdAvailable(adUnit, screen, source);
        } else return false;
    }

    /**
     * Returns MaxMediation.canShowAd with the same arguments; false when max is not active.
     */
    public static boolean hidePlacement(String adUnit, String screen, String source) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.canShowAd(adUnit, screen, source);
        } else return false;
    }


    public static boolean isPlacementAvailable(String adUnit) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.isAdUnitReady(adUnit);
        } else return false;
    }

    public static void loadAdForPlacements(String adUnits) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.loadAdUnits(adUnits);
        }
    }

    public static boolean isAnyPlacementAvailable(String adUnits) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.isAnyAdUnitReady(adUnits);
        } else return false;
    }

    /**
     * Reflects MaxMediation.getEnabled, which setTrackingEnabled changes.
     */
    public static boolean isMediationReady() {
        if (!isIronSourceMediation() && isMaxMediation()) {

            return MaxMediation.getEnabled();
        } else return false;
    }

    /**
     * Under the ironSource name only MediationHelper.isReady is checked and nothing more runs.
     * Under max, MaxMediation.initialize receives the activity on every resume.
     */
    public static void resumeMediation(Activity activity) {
        currentActivity = activity;
        if (isIronSourceMediation()) {
            if (!MediationHelper.isReady()) {
                return;
            }
        } else if (isMaxMediation()) {
            MaxMediation.initialize(activity);
        }
    }

    public static boolean showAnyPlacementAvailable(String adUnits, String screen, String source) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            return MaxMediation.isAnyAdAvailable(adUnits, screen, source);
        } else return false;
    }

    public static void setAllConsentsGranted() {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.grantConsent(false);
        }
    }

    private static void revokeAllConsents() {
        Log.d("wordsearch", "mediation log: CCPA: DATA_PRIVACY: CONSENT: got call to revoke consent: ");

        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.revokeConsent(false);
        }
    }

    public static void forwardUnitsComputed(String adUnits) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.updateAdUnits(adUnits);
        }
    }

    /**
     * initialized is set before the support check, so banner CPM updates are accepted even when
     * startMediation is not called.
     */
    public static void onUnitsComputed(String adUnits) {

        Log.i("wordsearch", "mediation log: mediationDartUnitsComputed - " + adUnits);

        MediationBridge.forwardUnitsComputed(adUnits);

        initialized = true;

        if (MediationHelper.isSupported()) {
            MediationBridge.startMediation();
        }
    }

    // builds the base JSON message for the mediation route
    public static JSONObject buildMediationJson(String action, AdUnit mediationUnit) {
        JSONObject data = new JSONObject();
        try {
            data.put("route", "mediation");
            data.put("action", action);
            data.put("isTablet", AppUtil.isLargeScreen());
            if (mediationUnit != null) {
                data.put("adUnit", mediationUnit.getAdUnitId());
            }
        } catch (Exception e) {
            return data;
        }
        return data;
    }

    public static void trackDebugAd(AdUnit adUnit, String moreInfo) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.trackDebugAd(adUnit, moreInfo);
        }
    }

    /**
     * A null unit produces only a debug Analytics event with the status as text, and the helper is
     * not notified.
     */
    public static void onPlacementLoadStatus(boolean status, AdUnit mediationUnit) {
        if (mediationUnit == null) {
            Analytics.forceUpdate("debug", "ad_tracking", "placement_load_status", status + "", "ad_unit_null", "", "", "", "");
            return;
        }

        // The entry is reset to false only when the unit name is already a key; no new keys are
        // added.
        if (MediationHelper.placementLoaded.containsKey(mediationUnit.getName())) {
            MediationHelper.placementLoaded.put(mediationUnit.getName(), false);
        }

        MediationHelper.notifyPlacementLoadStatus(status, mediationUnit);
    }

    public static void onAdViewed(AdUnit mediationUnit) {
        MediationHelper.notifyAfterView(mediationUnit);
    }

    public static void onAdClicked(AdUnit mediationUnit) {
        MediationHelper.notifyAfterClick(mediationUnit);
    }

    public static boolean isIronSourceMediation() {
        return MediationHelper.defaultMediation.equals(ironSourceName);
    }

    public static boolean isMaxMediation() {
        return MediationHelper.defaultMediation.equals(maxName);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Without a cached id, it sets the GameState context from currentActivity when needed and
     * caches the session id. On an exception it returns "" and leaves syncId null, so the next
     * call tries again.
     */
    public static String getSyncId() {
        if (syncId == null) {
            try {

                if (!GameState.isContextSet()) {
                    GameState.setContext(currentActivity);
                }

                syncId = GameState.getInstance().getSessionId();
                return syncId;
            } catch (Exception e) {
                Log.e("wordsearch", "mediation max log: game log: sync id: exception fetching from native, " + e.getMessage());
                return "";
            }
        } else {
            return syncId;
        }
    }

    public static void showMediationDebugger() {
        if (isMaxMediation()) {
            MaxMediation.showMediationDebugger2();
        }
    }

    public static void setBannerCpmCeil(String adUnitId, String cpmCeil) {
        if (isMaxMediation()) {
            MaxMediation.saveBannerCpm(adUnitId, cpmCeil);
        }
    }

    public static void updateBannerUnitWithCpm(String adUnits, String cpmCeil) {
        // Updates that arrive before "unitsComputed" are dropped, not queued.
        if (!initialized) return;

        MediationBridge.forwardUpdatedBannerUnit(adUnits, cpmCeil);
    }

    public static void sendSessionData(MethodCall call) {
        if (isMaxMediation()) {
            MaxMediation.updateBannerCpm(call);
        }
    }

    public static void setTrackingEnabled(boolean status) {
        if (!isIronSourceMediation() && isMaxMediation()) {
            MaxMediation.setEnabled(status);
        }
    }

    /**
     * Returns false when "a" is missing or unknown. Actions that have a boolean result return it.
     * Every other known action returns true after its break.
     */
    public static boolean handleMethodCall(MethodCall call) {
        String action = call.argument("a");

        if (action == null){
            return false;
        }

        switch (action) {

            case "isPlacementAvailable":
                return MediationBridge.isPlacementAvailable(call.argument("placementName"));

            case "isAnyPlacementAvailable":
                return MediationBridge.isAnyPlacementAvailable(call.argument("colonSeparatedPlacementNames"));

            case "showAnyPlacementAvailable":
                return MediationBridge.showAnyPlacementAvailable(call.argument("placementNames"),call.argument("screen"), call.argument("puzzleInfo"));

            case "loadAdForPlacements":
                MediationBridge.loadAdForPlacements(call.argument("colonSeparatedPlacementNames"));

                break;
            case "loadAdForPlacement":
                MediationBridge.loadAdForPlacement(call.argument("placementName"));

                break;
            case "showPlacement":
                return MediationBridge.showPlacement(call.argument("placementName"),call.argument("screen"), call.argument("puzzleInfo"));
                
            case "hidePlacement":
                return MediationBridge.hidePlacement(call.argument("placementName"),call.argument("screen"), call.argument("puzzleInfo"));

            case "retryAdLoadForPlacementType":
                // call.argument infers Integer here, and it is unboxed to int for retryAdLoad.
                return MediationBridge.retryAdLoad(call.argument("mediationPlacementType"), call.argument("psPlacementType"));

            case "updateMediationConsentStatus":
                return MediationBridge.handleConsentUpdate(call.argument("optedOut"), call.argument("optReason"));

            case "revokeAllConsents":
                MediationBridge.revokeAllConsents();
                break;

            case "grantAllConsents":
                MediationBridge.setAllConsentsGranted();
                break;

            case "unitsComputed":
                MediationBridge.onUnitsComputed(call.argument("adUnits"));

                break;
            case "newCPMCeilAfterBannerImpression":
                MediationBridge.onNewCpmCeil(call.argument("cpmCeil"));

                break;

            case "updatedBannerUnitWithCPMCeil":
                MediationBridge.updateBannerUnitWithCpm(call.argument("adUnits"), call.argument("cpmCeil"));

                break;

            case "setUid":
                MediationBridge.setUid(call.argument("uid"));

                break;
            case "showMediationDebugger":
                MediationBridge.showMediationDebugger();

                break;

            case "setBannerCPMCeil":
                MediationBridge.setBannerCpmCeil(call.argument("adUnit"), call.argument("cpmCeil"));

                break;

            case "sessionData":
                MediationBridge.sendSessionData(call);
                break;

            default:
                return false;
        }

        return true;
    }
}
