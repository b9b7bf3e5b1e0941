/*
 * Static facade between the mediation bridge or Flutter layer and the AppLovin MAX SDK, routing
 * each request to one of three format managers: interstitial (type 1), banner (type 2) or rewarded
 * video (type 3). initialize stores the activity, passes it to the managers and starts the SDK. Ad
 * units are created only once checkAndInitAdUnits sees the bridge initialized, the SDK callback
 * fired and a consent call made, in whichever order they arrive. Bridge calls are keyed by ad key
 * and resolved through the managers' merged unit maps. SDK callbacks carry a MAX ad unit id and
 * are routed by getAdUnitType, and impression revenue is sent to analytics, Adjust, Firebase and,
 * for banners, back to Flutter.
 */
package in.mellavo.common.w;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.mellavo.MediationHelper;
import in.mellavo.common.AdUnit;
import in.mellavo.common.AppUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.ErrorReporter;
import in.mellavo.common.MediationBridge;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;

import org.json.JSONObject;

public class MaxMediation {
    /**
     * Set by initialize and used for UI-thread work, privacy settings and Firebase, so initialize
     * must run before any of those paths.
     */
    private static Activity activity;
    /**
     * Set to true by both grantConsent and revokeConsent; it is one of the gates checked in
     * checkAndInitAdUnits.
     */
    private static Boolean consentGiven = false;
    /**
     * Flipped to true inside the SDK initialization callback, which may run before or after a
     * consent call.
     */
    private static Boolean sdkInitialized = false;

    /**
     * Within this class the flag is only read and written through getEnabled and setEnabled.
     */
    private static Boolean enabled = true;

    /**
     * Latch that makes checkAndInitAdUnits run its UI work at most once; nothing in this class
     * resets it.
     */
    public static boolean initStarted = false;

    /**
     * An unknown key also hides the banner view before returning false.
     */
    public static boolean canShowAd(String adKey, String placement, String extra) {
        AdUnit adUnit = findAdUnit(adKey);
        if (adUnit == null) {
            BannerAdManager.setBannerVisible(false);
            return false;
        }

        // only banner units (except placement type 4) are handled here
        switch(adUnit.getMediationAdType()) {
            case 2:
                // Banner units whose psAdType is 4 are refused. Every other banner returns
                // whatever BannerAdManager.hideBanner reports for this placement.
                return adUnit.getPsAdType() == 4 ? false :BannerAdManager.hideBanner(placement, extra);
            default:
                return false;
        }
    }

    /**
     * Called from grantConsent, revokeConsent and the SDK init callback, so whichever of them
     * finishes last is the one that actually creates the ad units.
     */
    public static void checkAndInitAdUnits() {
        Log.d("wordsearch", "max log: privacy: checkAndInitAdUnits " + MediationBridge.isInitialized() + " " + sdkInitialized + " " + consentGiven);
        if (!MediationBridge.isInitialized() || !sdkInitialized || !consentGiven || initStarted) {
            return;
        }
        // The latch is set before the UI-thread work is posted, so a second call arriving before
        // that work runs still returns early instead of queueing it twice.
        initStarted = true;

        // The banner view is always created here, while interstitial preloading and rewarded setup
        // depend on MediationHelper reporting those formats ready.
        activity.runOnUiThread(() -> {
            Log.d("wordsearch", "max log: initializing placements ");
            BannerAdManager.createBannerView();
            if (MediationHelper.isInterstitialReady()) {
                InterstitialAdManager.preloadAll();
            }
            if (MediationHelper.isRewardedReady()) {
                RewardedVideoManager.initialize();
            }
        });
    }

    /**
     * Despite the name, this asks the matching manager to show the ad and returns its result. It
     * returns false for an unknown key or for a banner whose psAdType is 4.
     */
    public static boolean isAdAvailable(String adKey, String placement, String extra) {
        AdUnit adUnit = findAdUnit(adKey);
        if (adUnit == null) {
            return false;
        }

        switch(adUnit.getMediationAdType()) {
            case 1:
                return InterstitialAdManager.showInterstitial(adKey, placement, extra);
            case 2:
                return adUnit.getPsAdType() == 4 ? false : BannerAdManager.showBanner(placement, extra);
            case 3:
                return RewardedVideoManager.showVideo(adKey, placement, extra);
            default:
                return false;
        }
    }

    /**
     * Works on raw type codes rather than ad keys, asking the manager to load for a placement
     * type. For example, (2, 4) returns false without touching the banner manager, and (3, 1) asks
     * the rewarded manager to load placement 1.
     */
    public static boolean isAdReady(int adType, int placementType) {
        switch(adType) {
            case 1:
                return InterstitialAdManager.requestLoadForType(placementType);
            case 2:
                return placementType == 4 ? false :BannerAdManager.tryLoadBanner(placementType);
            case 3:
                return RewardedVideoManager.requestLoad(placementType);
            default:
                return false;
        }
    }

    /**
     * Keys are colon-separated. For "a:b:c", "b" is checked only if "a" is not ready, and the loop
     * stops at the first ready key.
     */
    public static boolean isAnyAdUnitReady(String adKeys) {
        String[] keys = adKeys.split(":");
        for(int i = 0; i < keys.length; i++) {
            if(isAdUnitReady(keys[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key must pass isAdUnitReady before a show is attempted. If a ready key fails to show, the
     * loop moves on to the next key, so several show attempts can happen in one call.
     */
    public static boolean isAnyAdAvailable(String adKeys, String placement, String extra) {
        String[] keys = adKeys.split(":");
        for(int i = 0; i < keys.length; i++) {
            if(isAdUnitReady(keys[i])) {
                if(isAdAvailable(keys[i], placement, extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any existing banner unit counts as ready. Interstitial and rewarded units ask their
     * managers, keyed by the ad key.
     */
    public static boolean isAdUnitReady(String adKey) {
        AdUnit ad = findAdUnit(adKey);
        if (ad == null) {
            return false;
        }
        switch(ad.getMediationAdType()) {
            case 1:
                return InterstitialAdManager.isAdReady(adKey);
            case 2:
                return true;
            case 3:
                return RewardedVideoManager.isVideoReady(adKey);
            default:
                return false;
        }
    }

    public static void hideBanner(String value) {
        BannerAdManager.setLoadedCpm(value);
    }

    /**
     * Splits on ':' like the availability checks, and loads each key independently; unknown keys
     * are skipped by loadAdUnit.
     */
    public static void loadAdUnits(String adUnits) {
        String[] keys = adUnits.split(":");
        for(int i = 0; i < keys.length; i++) {
            loadAdUnit(keys[i]);
        }
    }

    public static void loadAdUnit(String adKey) {
        AdUnit adUnit = findAdUnit(adKey);
        if (adUnit == null) {
            return;
        }
        switch(adUnit.getMediationAdType()) {
            case 1:
                InterstitialAdManager.loadIfAllowed(adUnit);
                break;
            case 2:
                // Banners with psAdType 4 are never loaded, matching the checks in canShowAd,
                // isAdAvailable and isAdReady.
                if (adUnit.getPsAdType() != 4) BannerAdManager.loadBanner();
                break;
            case 3:
                RewardedVideoManager.maybeLoadVideo(adUnit);
                break;
            default:
                break;
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Expects a JSON object mapping ad keys to MAX ad unit ids. Only keys already present in the
     * managers' maps are considered, so extra JSON keys are ignored.
     */
    public static void updateAdUnits(String adUnits) {
        Log.d("wordsearch", "mediation max log: " + adUnits);
        // A null or literal "{}" payload is a no-op before any parsing.
        if (adUnits == null || adUnits.equals("{}")) return;
        try {
            JSONObject rawAdUnits = new JSONObject(adUnits);
            HashMap<String, AdUnit> adList = getAdUnits();

            for (String key: adList.keySet()) {
                AdUnit ad = adList.get(key);

                String value = "";
                if (rawAdUnits.has(key)) {
                    value = rawAdUnits.getString(key);
                }

                // A missing key, an empty value or the string "null" leaves the existing ad unit
                // id unchanged.
                if (ad == null || value.equals("null") || value.equals("")) {
                    continue;
                }

                // The new id is written onto the shared AdUnit before the manager is told, so the
                // manager sees the updated id.
                ad.setAdUnitId(value);
                Log.i("wordsearch", "mediation max log: updated ad unit: " + ad.getName() + " " + ad.getAdUnitId());

                switch (ad.getMediationAdType()) {
                    case 2:
                        BannerAdManager.updateAdUnit(ad);
                        break;
                    case 1:
                        InterstitialAdManager.updateAdUnit(ad);
                        break;
                    case 3:
                        RewardedVideoManager.registerAd(ad);
                        break;
                    default:
                        break;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wordsearch", "max log: updateAdUnits - Unable to parse as json - " + adUnits);
        }

    }

    /**
     * Banner-only variant of updateAdUnits that also stores a price ceiling, pairing each updated
     * unit id with the same cpm string.
     */
    public static void updateBannerAdUnit(String adUnits, String cpm) {
        Log.d("wordsearch", "mediation max log: updateBannerAdUnit: " + adUnits);
        if (adUnits == null || adUnits.equals("{}")) return;
        try {
            JSONObject rawAdUnits = new JSONObject(adUnits);
            HashMap<String, AdUnit> adList = BannerAdManager.getAdUnits();

            for (String key: adList.keySet()) {
                AdUnit ad = adList.get(key);

                String value = "";
                if (rawAdUnits.has(key)) {
                    value = rawAdUnits.getString(key);
                }

                if (ad == null || value.equals("null") || value.equals("")) {
                    continue;
                }

                ad.setAdUnitId(value);
                Log.i("wordsearch", "mediation max log: updateBannerAdUnit: " + ad.getName() + " " + ad.getAdUnitId());
                // The loop already draws only from BannerAdManager's map; this check additionally
                // skips any entry there whose type is not 2.
                if (ad.getMediationAdType() == 2) {
                    BannerAdManager.updateAdUnit(ad);
                    BannerAdManager.setPriceCeilingCpm(value, cpm);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wordsearch", "mediation max log: updateBannerAdUnit - Unable to parse as json - " + adUnits);
        }

    }

    /**
     * skipInit lets a caller record consent without triggering ad unit creation yet, leaving it to
     * a later checkAndInitAdUnits call.
     */
    public static void grantConsent(boolean skipInit) {
        Log.d("wordsearch", "max log: CCPA: DATA_PRIVACY: CONSENT: grant consent getting called on native");
        Log.d("wordsearch", "max log: privacy: grant consent");
        // The requested value is reported first. The value the SDK reads back is reported
        // separately as consent_sdk, so any mismatch can be seen in analytics.
        Analytics.forceUpdate("consent", "max_mediation", "true", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        AppLovinPrivacySettings.setDoNotSell(false, activity);
        MediationBridge.updateConsentStatus(true);
        consentGiven = true;
        // A failure while reading back the SDK's consent state is reported but does not stop
        // initialization.
        try {
            Analytics.forceUpdate("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(AppUtil.getContext()), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        if(!skipInit) {
            checkAndInitAdUnits();
        }
        Log.i("wordsearch", "MEDIATION GDPR: the current status is: true.");
    }

    /**
     * Mirrors grantConsent with the AppLovin consent flag false and do-not-sell true.
     */
    public static void revokeConsent(boolean skipInit) {
        Log.d("wordsearch", "max log: privacy: revoke consent");
        Analytics.forceUpdate("consent", "max_mediation", "false", "", "", "", "", "", "");
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        AppLovinPrivacySettings.setDoNotSell(true, activity);
        MediationBridge.updateConsentStatus(false);
        consentGiven = true;
        try {
            Analytics.forceUpdate("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(AppUtil.getContext()), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        if(!skipInit) {
            checkAndInitAdUnits();
        }
    }

    public static void saveBannerCpm(String ad, String cpm) {
        BannerAdManager.setPriceCeilingCpm(ad, cpm);
    }

    /**
     * Reads "bannerAdUnit" and "bannerCPMCeil" from the Flutter method call; if either argument is
     * absent, nothing is stored.
     */
    public static void updateBannerCpm(MethodCall call) {
        String ad = call.argument("bannerAdUnit");
        String cpm = call.argument("bannerCPMCeil");
        if(ad == null || cpm == null) {
            return;
        }
        saveBannerCpm(ad, cpm);
    }


    /**
     * Overwrites the SDK's user identifier unconditionally.
     */
    public static void setUserIdentifier2(String syncId) {
        AppLovinSdk.getInstance(AppUtil.getContext()).setUserIdentifier(syncId);
    }

    /**
     * Sets the bridge's sync id only when the SDK has no identifier yet (null or empty), so an
     * identifier that is already set is kept.
     */
    public static void ensureUserIdentifier() {
        String sdkSyncId = AppLovinSdk.getInstance(AppUtil.getContext()).getUserIdentifier();
        if (sdkSyncId == null || sdkSyncId.equals("")) {
            String syncId = MediationBridge.getSyncId();
            setUserIdentifier2(syncId);
        }
    }

    public static void showMediationDebugger2() {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * The activity is handed to every manager and the placements are set up before the SDK starts,
     * so the SDK callback can reach a fully wired state.
     */
    public static void initialize(Activity activity)  {
        Log.d("wordsearch", "max log: trying to initialize max mediation");
        MaxMediation.activity = activity;
        BannerAdManager.setActivity(activity);
        InterstitialAdManager.setActivity(activity);
        RewardedVideoManager.setActivity(activity);
        MediationHelper.initPlacements();

        // The user identifier is set before initializeSdk so the SDK already has it when it
        // initializes.
        ensureUserIdentifier();
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, configuration -> {
            Log.d("wordsearch", "max log: Ad SDK initialization finished");
            sdkInitialized = true;
            // Exceptions from ad unit setup inside the SDK callback are swallowed, and
            // sdkInitialized stays true either way.
            try {
                checkAndInitAdUnits();
            } catch(Exception e) {

            }
        });
    }

    /**
     * Builds a fresh merged map on every call. When the same key exists in more than one manager,
     * the banner entry wins, then interstitial, then rewarded, because later putAll calls
     * overwrite earlier ones.
     */
    public static AdUnit findAdUnit(String adKey) {

        HashMap<String, AdUnit> adList = new HashMap<>();
        adList.putAll(RewardedVideoManager.getAdUnits());
        adList.putAll(InterstitialAdManager.getAdUnits());
        adList.putAll(BannerAdManager.getAdUnits());

        return adList.get(adKey);
    }


    ///*******************************************************
    /// HELPER METHODS
    ///********************************************************


    // 3 = rewarded video, 1 = interstitial, 2 = banner
    public static int getAdUnitType(String adUnitId) {
        // Rewarded is checked before interstitial. Any id that neither manager knows falls through
        // to banner, so unknown ids are routed to the banner handlers.
        if (RewardedVideoManager.hasPlacement(adUnitId)) {
            return 3;
        }
        if(InterstitialAdManager.hasAdUnit(adUnitId)) {
            return 1;
        }
        return 2;
    }
    /**
     * Returns a new map, so adding or removing entries does not affect the managers. The AdUnit
     * objects themselves are shared, which is how updateAdUnits changes their ids. Duplicate keys
     * resolve the same way as in findAdUnit.
     */
    public static HashMap<String, AdUnit> getAdUnits() {
        HashMap<String, AdUnit> adList = new HashMap<>();

        adList.putAll(RewardedVideoManager.getAdUnits());
        adList.putAll(InterstitialAdManager.getAdUnits());
        adList.putAll(BannerAdManager.getAdUnits());

        return adList;
    }


    ////*******************************************************
    ////EVENT HANDLERS
    ////********************************************************

    public static void handleAdClicked(MaxAd ad) {
        // SDK callbacks identify ads by MAX ad unit id rather than by ad key, so routing goes
        // through getAdUnitType.
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdClicked " + ad.getPlacement());
        int type = getAdUnitType(key);
        switch(type) {
            case 2:
                BannerAdManager.onBannerClicked(ad);
                break;
            case 3:
                RewardedVideoManager.onAdClicked(ad);
                break;
            case 1:
                InterstitialAdManager.onInterstitialClicked(ad);
        }
    }

    public static void handleAdCollapsed(MaxAd ad) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdCollapsed " + ad.getPlacement());
        // Only banners and rewarded ads react to collapse; interstitial and unknown types are
        // ignored.
        switch(getAdUnitType(key)) {
            case 2:
                BannerAdManager.onBannerCollapsed(ad);
                break;
            case 3:
                RewardedVideoManager.onAdCollapsed(ad);
                break;
            case 1:
            default:
                break;

        }
    }

    public static void handleAdDisplayFailed(MaxAd ad, MaxError e) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdDisplayFailed " + ad.getPlacement());
        switch(getAdUnitType(key)) {
            // Banner display failures are deliberately dropped here.
            case 2:
                break;
            case 3:
                RewardedVideoManager.onAdDisplayFailed(ad, e);
                break;
            case 1:
                // There is no break here, but the fall-through only reaches the empty default.
                InterstitialAdManager.onDisplayFailed(ad, e);
            default:
                break;

        }
    }

    public static void handleAdDisplayed(MaxAd ad) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdDisplayed " + ad.getPlacement() + " " + ad.getNetworkName());
        switch(getAdUnitType(key)) {
            // Banner display events are not forwarded to the banner manager.
            case 2:

                break;
            case 3:
                RewardedVideoManager.onAdDisplayed(ad);
                break;
            case 1:
                InterstitialAdManager.onDisplayed(ad);
            default:
                break;

        }
    }


    public static void handleAdExpanded(MaxAd ad) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdExpanded " + ad.getPlacement());
        // As with collapse, only banners and rewarded ads handle expansion.
        switch(getAdUnitType(key)) {
            case 2:
                BannerAdManager.onBannerExpanded(ad);
                break;
            case 3:
                RewardedVideoManager.onAdExpanded(ad);
                break;
            case 1:
            default:
                break;

        }
    }

    public static void handleAdHidden(MaxAd ad) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdHidden " + ad.getPlacement());
        switch(getAdUnitType(key)) {
            case 2:

                break;
            case 3:
                RewardedVideoManager.onAdHidden(ad);
                break;
            case 1:
                InterstitialAdManager.onHidden(ad);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other handlers this receives a bare ad unit id, because a failed load has no
     * MaxAd.
     */
    public static void handleAdLoadFailed(String adUnitId, MaxError e) {
        String key = adUnitId;
        Log.d("wordsearch", "max mediation: onAdLoadFailed " + adUnitId + ", " + e.getMessage());
        switch(getAdUnitType(key)) {
            case 2:
                BannerAdManager.onBannerLoadFailed(adUnitId, e);
                break;
            case 3:
                RewardedVideoManager.onAdLoadFailed(adUnitId, e);
                break;
            case 1:
                InterstitialAdManager.onLoadFailed(adUnitId, e);
            default:
                break;

        }
    }

    public static void handleAdLoaded(MaxAd ad) {
        String key = ad.getAdUnitId();
        Log.d("wordsearch", "max mediation: onAdLoaded " + ad.getPlacement() + " " + ad.getNetworkName());
        switch(getAdUnitType(key)) {
            case 2:
                BannerAdManager.onBannerLoaded(ad);
                break;
            case 3:
                RewardedVideoManager.onAdLoaded(ad);
                break;
            case 1:
                InterstitialAdManager.onLoaded(ad);
            default:
                break;

        }
    }

    /**
     * Everything is wrapped in try blocks, so a failure at any step stops the remaining reporting
     * for this impression but never reaches the SDK caller.
     */
    public static void handleImpressionRevenue(MaxAd ad) {
        try {

            String encryptedCpm = "";
            try {
                if (ad != null) {
                    // An absent value yields the default empty string, which is treated below as a
                    // non-encrypted impression.
                    encryptedCpm = ad.getAdValue("encrypted_cpm", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean decrypted = false;
            try {
                // With an encrypted value, that string is sent as the cpm. Otherwise the plain
                // revenue is sent and decrypted is set, which enables the Flutter notification
                // below.
                boolean dummyAuction = encryptedCpm.equals("");
                String cpmToSend = "";
                if(!dummyAuction) {
                    cpmToSend = "" + encryptedCpm;
                } else {
                    if(ad != null) {
                        cpmToSend = "" + ad.getRevenue();
                        decrypted = true;
                    }
                }
                // This dereferences ad directly, so a null ad stops here and is caught by the
                // surrounding handler.
                Analytics.forceUpdate("max_ilrd", ad.getNetworkPlacement(), ad.getPlacement(), ad.getAdUnitId(), ad.getNetworkName() + "." + MediationBridge.activeMediation, ad.getCreativeId(), cpmToSend, "", "");
                // Adjust receives the plain revenue in USD whether or not an encrypted value was
                // present, but only once the bridge reports mediation ready.
                if(MediationBridge.isMediationReady()) {
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                    adRevenue.setRevenue(ad.getRevenue(), "USD");
                    adRevenue.setAdRevenueNetwork(ad.getNetworkName());
                    adRevenue.setAdRevenueUnit(ad.getAdUnitId());
                    adRevenue.setAdRevenuePlacement(ad.getPlacement());
                    Adjust.trackAdRevenue(adRevenue);
                }

                // Placement names map to codes: BANNER 0, VIDEO_1 1, VIDEO_2 2, INTERSTITIAL 3,
                // RV_BACKFILL 4, anything else -1. Only code 0 sends anything. For a BANNER
                // impression with revenue 0.002, Flutter receives an onImpressionReceived event
                // whose impressionInfo is {"placementType":"BANNER","revenue":0.002}.
                if(decrypted) {
                    String adUnitType = ad.getPlacement();
                    JSONObject impressionData = new JSONObject();
                    try {
                        impressionData.put("placementType", adUnitType);
                        Log.d("wordsearch", "mediation log: max: " + ad.getRevenue());
                        impressionData.put("revenue", ad.getRevenue());
                        int adType = 0;
                        switch(adUnitType) {
                            case "BANNER":
                                adType = 0;
                                break;
                            case "INTERSTITIAL":
                                adType = 3;
                                break;
                            case "VIDEO_2":
                                adType = 2;
                                break;
                            case "RV_BACKFILL":
                                adType = 4;
                                break;
                            case "VIDEO_1":
                                adType = 1;
                                break;
                            default:
                                adType = -1;
                                break;
                        }

                        switch(adType) {
                            case 0:
                                JSONObject evt = MediationBridge.buildMediationJson("onImpressionReceived", null);
                                try {
                                    evt.put("impressionInfo", impressionData.toString());
                                } catch (Exception e) {
                                    ErrorReporter.logException(e);
                                }
                                // The second argument to sendToFlutter is false here.
                                FlutterBridge.sendToFlutter(evt.toString(), false);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e)  {
                        ErrorReporter.logException(e);
                    }
                }

                // The Firebase event is logged for every impression that gets this far, with
                // currency and precision left blank and revenue sent as a string.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle bundle = new Bundle();
                bundle.putString("adunit_id", ad.getAdUnitId());
                bundle.putString("adunit_name", ad.getPlacement());
                bundle.putString("currency", "");
                bundle.putString("publisher_revenue", "" + ad.getRevenue());
                bundle.putString("network_name", ad.getNetworkName());
                bundle.putString("precision", "");

                mFirebaseAnalytics.logEvent("ad_impression_shown", bundle);

                Log.d("wordsearch", "mediation log: max log: impression data received: " + ad.getNetworkName() + " - " + ad.getAdUnitId() + " - " + ad.getCreativeId() + " - " + ad.getRevenue() + " - " + ad.getNetworkPlacement() + " - " + ad.getPlacement() + " - " + MediationBridge.activeMediation);

            } catch (Exception e) {e.printStackTrace();}


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleRewardedVideoStarted(MaxAd ad) {
        Log.d("wordsearch", "max mediation: onRewardedVideoStarted " + ad.getPlacement());
        RewardedVideoManager.onVideoStarted(ad);
    }

    /**
     * A completed video is passed on as reward approval. The reward itself arrives separately
     * through handleUserRewarded.
     */
    public static void handleRewardedVideoCompleted(MaxAd ad) {
        Log.d("wordsearch", "max mediation: onRewardedVideoCompleted " + ad.getPlacement());
        RewardedVideoManager.onRewardApproved(ad);
    }

    public static void handleUserRewarded(MaxAd ad, MaxReward maxReward) {
        Log.d("wordsearch", "max mediation: onUserRewarded " + ad.getPlacement());
        RewardedVideoManager.onUserRewarded(ad, maxReward);
    }

    /**
     * Sends a nine-field analytics record built from the unit's tracking group, the event, the
     * active mediation name, the extra fields and the unit id. A null unit is logged and dropped.
     */
    public static void trackMaxAd(AdUnit aKey, String eventType, String extraPayload, String extraInfo) {
        if(aKey == null) {
            Log.i("wordsearch", "max log: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        Analytics.forceUpdate("ad_tracking_max", aKey.getTrackG(), eventType, MediationBridge.activeMediation, extraPayload, extraInfo, aKey.getAdUnitId(), "", "");
    }

    /**
     * Same null guard as trackMaxAd. The creative, placement, network and ad unit id come from the
     * caller, not from the AdUnit, which supplies only the tracking group.
     */
    public static void trackCreativeAd(AdUnit aKey, String eventType, String creativeId, String placement, String network, String adUnitId) {
        if(aKey == null) {
            Log.i("wordsearch", "max log: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        Analytics.forceUpdate("ad_tracking_creative", aKey.getTrackG(), eventType, creativeId, placement, network, adUnitId, "", "");
    }



    /**
     * Attaches the app's debug info and the unit's current status to the event.
     */
    public static void trackDebugAd(AdUnit aKey, String eventType) {
        if(aKey == null) {
            Log.i("wordsearch", "max log: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        Analytics.forceUpdate("debug", aKey.getTrackG(), eventType, MediationBridge.activeMediation, "" + AppUtil.getDebugInfo(), aKey.getStatus(), aKey.getAdUnitId(), "", "");
    }

}
