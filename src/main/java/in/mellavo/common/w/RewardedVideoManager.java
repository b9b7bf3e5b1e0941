/*
 * Manages rewarded video ads through the AppLovin MAX SDK for a set of named placements, keeping
 * all state in static fields. Ad units are added by placement name, then initialize creates one
 * MaxRewardedAd per unit and requests a first load. Load, show and readiness calls find the ad by
 * placement name or by ad unit id through paired maps. The static on* methods handle the ad's
 * events to update load counters, decide on the reward, track analytics and schedule reloads.
 * setActivity must come before initialize, since ads are created with that activity and loads and
 * shows run on its UI thread.
 */
package in.mellavo.common.w;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;

import in.mellavo.GameBridge;
import in.mellavo.MediationHelper;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.AppUtil;
import in.mellavo.common.ErrorReporter;
import in.mellavo.common.MediationBridge;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RewardedVideoManager {
    /**
     * Used to create each MaxRewardedAd and to post loads and shows to the UI thread.
     */
    private static Activity activity;
    private static boolean videoPlaying;
    private static boolean initialized;
    /**
     * Set by onUserRewarded and cleared when a video starts or a reward is granted; onAdHidden
     * reads it to decide whether to grant.
     */
    public static boolean rewardGranted;
    /**
     * Start time in seconds from AppUtil.getCurrentTimeSeconds; onAdHidden subtracts it from the
     * close time to get how long the video was open.
     */
    public static long videoStartTime;
    /**
     * Loads posted by loadVideo and not yet answered by onAdLoaded or onAdLoadFailed; while above
     * zero, requestLoad and loadIfIdle return without acting.
     */
    private static int loadsInProgress;

    /**
     * In-flight loads per placement slot from MediationHelper.getPlacementIndex, so valid slots
     * are 0 to 3; maybeLoadVideo skips a slot whose count is above zero.
     */
    private static int[] placementLoadCounts = new int[4];
    /**
     * MaxRewardedAd per ad unit id, filled by createRewardedAd.
     */
    private static HashMap<String, MaxRewardedAd> rewardedAds = new HashMap<>();
    /**
     * Per placement name; createRewardedAd sets it to false, and loadVideo recreates the ad before
     * loading when it is true.
     */
    private static HashMap<String, Boolean> loadRequested = new HashMap<>();
    /**
     * Ad unit id to placement name, filled by initialize and registerAd; getAdByUnitId chains it
     * with adUnitsByPlacement.
     */
    private static HashMap<String, String> placementByAdUnit = new HashMap<>();
    /**
     * Placement name to ad unit; addAdUnit fills it before initialize and registerAd after.
     */
    private static HashMap<String, AdUnit> adUnitsByPlacement = new HashMap<>();

    /**
     * Only records that the reward was earned; the grant happens in onAdHidden, which also checks
     * how long the video stayed open.
     */
    public static void onUserRewarded(MaxAd ad, MaxReward reward) {
        RewardedVideoManager.rewardGranted = true;
        Log.d("wordsearch", "max log: onUserRewarded: "+ad.getPlacement()+": video completed, video seen completely: " + RewardedVideoManager.rewardGranted);
        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());
        MaxMediation.trackMaxAd(adUnit, "video_completed", ad.getCreativeId(), ad.getNetworkName());
    }

    public static void setActivity(Activity activity) {
        RewardedVideoManager.activity = activity;
    }

    /**
     * Returns true as soon as the show is posted to the UI thread, not when the ad is actually
     * shown; a placement that is not ready is tracked as "view_error" and gives false.
     */
    public static boolean showVideo(String placement, String activeMediation, String pendingMediation) {
        MediationBridge.activeMediation = activeMediation;
        MediationBridge.pendingMediation = pendingMediation;
        AdUnit adUnit = adUnitsByPlacement.get(placement);
        try {
            if (isVideoReady(placement)) {
                Log.d("wordsearch", "max log: video: showing rewarded video for "+placement);
                // The show runs later on the UI thread, where the outer catch can't reach it, so
                // its exceptions are caught and logged here.
                activity.runOnUiThread(() -> {
                    try {
                        MaxRewardedAd ad = rewardedAds.get(adUnit.getAdUnitId());
                        // The placement name is passed as the MAX placement string, which the
                        // callbacks log back through MaxAd.getPlacement.
                        ad.showAd(adUnit.getName());
                    } catch (Exception e) {
                        Log.d("wordsearch", "max log: exception when showing video, " + e.getMessage());
                        e.printStackTrace();
                    }
                });
                return true;
            } else {
                MaxMediation.trackMaxAd(adUnit, "view_error", "", "");
            }
        } catch (Exception e) {
            MaxMediation.trackMaxAd(adUnit, "exception", "", "");
            Log.d("wordsearch", "max log: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        return false;
    }

    /**
     * Ignored before initialize, because initialize builds ads only for units already in
     * adUnitsByPlacement; after it, this creates the ad and fills both maps so getAdByUnitId
     * resolves the unit.
     */
    public static void registerAd(AdUnit adUnit) {
        if (!initialized)
            return;

        createRewardedAd(adUnit);
        placementByAdUnit.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
    }

    /**
     * Returns false before initialize, when the ad is already ready while
     * MediationHelper.placementLoaded is false for the placement, or on any exception; otherwise
     * counts the load as in flight, posts it to the UI thread and returns true.
     */
    public static boolean loadVideo(AdUnit adUnit) {
        // A NoSuchMethodError from this call is swallowed so the load still goes on.
        try {
            MediationHelper.collectGarbage();
        } catch (NoSuchMethodError e) {}

        if (!initialized)
            return false;

        try {
            Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": is loading " + adUnit.getAdUnitId());
            // An ad unit id with no ad makes this call throw, which lands in the catch below,
            // tracks "exception" and returns false.
            if (rewardedAds.get(adUnit.getAdUnitId()).isReady() && !MediationHelper.placementLoaded.get(adUnit.getName())) {
                Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": rewarded video not loading - playing or present:" + adUnit.getAdUnitId() + " - " + isVideoPlaying());
                return false;
            }

            // Counted before posting, so a second call before the UI thread runs already sees the
            // load in flight; onAdLoaded and onAdLoadFailed decrement both counters.
            loadsInProgress++;
            int placementId = MediationHelper.getPlacementIndex(adUnit);
            if (placementId != -1) {
                placementLoadCounts[placementId]++;
            }
            MediationBridge.trackDebugAd(adUnit, ""+loadsInProgress);

            activity.runOnUiThread(() -> {
                String placement = adUnit.getName();
                // containsKey first, since unboxing a missing Boolean would throw.
                if (loadRequested.containsKey(placement) && loadRequested.get(placement)) {
                    createRewardedAd(adUnit);
                }
                MaxRewardedAd rewardedAd = rewardedAds.get(adUnit.getAdUnitId());

                // Load time is recorded just before loadAd so it spans the SDK request.
                adUnit.recordLoadTime();
                rewardedAd.loadAd();
                Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": request video");
                MaxMediation.trackMaxAd(adUnit, "request",  "" + AppUtil.isOnline(), "" +adUnit.getFailCount());
            });

            return true;
        } catch (Exception e) {
            Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": exception when loading video " + adUnit.getAdUnitId());
            MaxMediation.trackMaxAd(adUnit, "exception", "" + e.getMessage(), "");
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
    }

    /**
     * Counts registered placements whose ad is not ready; onAdHidden calls it and discards the
     * result, so there it only logs.
     */
    public static int countVideosToLoad() {
        int needsLoad = 0;

        for (HashMap.Entry<String, AdUnit> entry : adUnitsByPlacement.entrySet()) {
            AdUnit adUnit = entry.getValue();
            MaxRewardedAd bundle = rewardedAds.get(adUnit.getAdUnitId());
            if (!bundle.isReady())
                needsLoad++;
        }

        Log.d("wordsearch", "max log: video: checkVideosToLoadCount: " + needsLoad);
        return needsLoad;
    }

    /**
     * An unknown id gives a null placement, and HashMap.get(null) then returns null, so callers
     * get null rather than an exception.
     */
    public static AdUnit getAdByUnitId(String adUnitId) {
        try {
            String placement = placementByAdUnit.get(adUnitId);
            return adUnitsByPlacement.get(placement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HashMap<String, AdUnit> getAdUnits() {
        return adUnitsByPlacement;
    }

    public static boolean requestLoad(int priority) {
        if (loadsInProgress > 0) {
            Log.i("wordsearch", "max log: video: load already in progress:" + loadsInProgress);
            return false;
        }

        loadIfIdle(priority);

        return true;
    }

    public static boolean isVideoPlaying() {
        return videoPlaying;
    }

    /**
     * Sets initialized before requestLoad, because loadVideo and maybeLoadVideo refuse to run
     * while it is false.
     */
    public static void initialize() {
        for (HashMap.Entry<String, AdUnit> entry : adUnitsByPlacement.entrySet()) {
            AdUnit adUnit = entry.getValue();
            createRewardedAd(adUnit);
            placementByAdUnit.put(adUnit.getAdUnitId(), adUnit.getName());
        }

        initialized = true;
        requestLoad(0);
    }

    public static void addAdUnit(AdUnit adUnit) {
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
    }

    /**
     * The main activity is registered as both the revenue and the event listener, and the ad is
     * stored by ad unit id, replacing any earlier one.
     */
    private static void createRewardedAd(AdUnit adUnit) {
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnit.getAdUnitId(), activity);
        rewardedAd.setRevenueListener(GameBridge.getMainActivity());
        rewardedAd.setListener(GameBridge.getMainActivity());
        rewardedAds.put(adUnit.getAdUnitId(), rewardedAd);
        loadRequested.put(adUnit.getName(), false);
    }

    /**
     * Scans the registered units rather than the reverse map, so it finds units added only through
     * addAdUnit too.
     */
    public static boolean hasAdUnitId(String adUnitId) {
        for (HashMap.Entry<String, AdUnit> entry : adUnitsByPlacement.entrySet()) {
            if (adUnitId.equals(entry.getValue().getAdUnitId()))
                return true;
        }

        return false;
    }

    /**
     * Returns false before initialize, when no ad exists, or when the placement is unknown: the
     * null unit throws, and the catch tracks and reports it.
     */
    public static boolean isVideoReady(String placement) {
        // Can happen if called before rewarded ad tech initialization
        if (!initialized)
            return false;

        AdUnit adUnit = adUnitsByPlacement.get(placement);
        try {
            MaxRewardedAd ad = rewardedAds.get(adUnit.getAdUnitId());
            if (ad == null)
                return false;
            else
                return ad.isReady();
        } catch (Exception e) {
            MaxMediation.trackMaxAd(adUnit, "exception", "", "");
            Log.d("wordsearch", "max log: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
    }

    /**
     * Checks the reverse map, so it is false for units added through addAdUnit until initialize or
     * registerAd runs.
     */
    public static boolean hasPlacement(String adUnitId) {
        return placementByAdUnit.containsKey(adUnitId);
    }

    /**
     * With no load in flight, hands the priority to MediationHelper.destroyPlacements.
     */
    public static void loadIfIdle(int priority) {
        if (loadsInProgress > 0) {
            Log.d("wordsearch", "max log: video: in load fn - load already in progress:" + loadsInProgress);
            return;
        }

        Log.d("wordsearch", "max log: call checkRewardedPlacementsToLoadAd from load");
        MediationHelper.destroyPlacements(priority);
    }

    /**
     * Returns without loading when the unit has no placement slot, before initialize, or while
     * that slot already has a load in flight, for example slot 2 with a count of 1.
     */
    public static void maybeLoadVideo(AdUnit adUnit) {
        int placementId = MediationHelper.getPlacementIndex(adUnit);

        Log.i("wordsearch", "max log: video load call java side:"+placementId+ " - "+ adUnit.getName()+" - "+adUnit.getAdUnitId());

        if (placementId == -1)
            return;

        if (!initialized)
            return;

        if (placementLoadCounts[placementId] > 0)
            return;

        loadVideo(adUnit);
    }

    public static void onAdClicked(MaxAd ad) {
        Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": clicked");
        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());
        MediationBridge.onAdClicked(adUnit);
        MaxMediation.trackMaxAd(adUnit, "click", ad.getCreativeId(), ad.getNetworkName());
    }

    public static void onAdCollapsed(MaxAd ad) {

    }

    public static void onAdExpanded(MaxAd ad) {

    }

    /**
     * Reloads the unit at once and tracks the error text cut to 50 characters by "%.50s", so a
     * 120-character message keeps only its first 50.
     */
    public static void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": playback error," + ad.getAdUnitId() + error.toString());
        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());
        loadVideo(adUnit);
        MaxMediation.trackMaxAd(getAdByUnitId(ad.getAdUnitId()), "view_fail", "" +String.format("%.50s", error),  "" + adUnit.getMediationAdType());
    }

    public static void onAdDisplayed(MaxAd ad) {
        Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());

        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());
        MaxMediation.trackMaxAd(getAdByUnitId(ad.getAdUnitId()), "view", "" + AppUtil.isOnline(), "" +adUnit.getMediationAdType());

        // Creative tracking is wrapped so a failure there is reported without breaking the display
        // callback.
        try {
            MaxMediation.trackCreativeAd(getAdByUnitId(ad.getAdUnitId()), ad.getCreativeId(), ad.getNetworkName(), ad.getNetworkPlacement(), "", "" + ad.getRevenue());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Grants when the reward callback came and the video was open at least 5 seconds, or when it
     * was open more than 15 seconds. Example: rewarded at 4 seconds is only a close; no reward
     * callback but open 16 seconds still grants.
     */
    public static void onAdHidden(MaxAd ad) {
        long videoEndTime = AppUtil.getCurrentTimeSeconds() - videoStartTime;
        Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": video closed, " + videoEndTime);

        if ((RewardedVideoManager.rewardGranted && videoEndTime >= 5) || videoEndTime > 15) {
            Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": video seen completely, so granting reward");
            // Clearing the flag and restarting the clock means a repeated hide for the same view
            // neither has the flag nor more than 15 seconds, so it cannot grant twice.
            RewardedVideoManager.rewardGranted = false;
            videoStartTime = AppUtil.getCurrentTimeSeconds();
            MediationHelper.notifyVideoRewardGranted();
        } else {
            MediationHelper.notifyRewardedVideoClosed();
        }

        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());

        countVideosToLoad();
        MaxMediation.trackMaxAd(adUnit, "close", ad.getCreativeId(), ad.getNetworkName());

        videoPlaying = false;

        // Asks for a general load at this unit's ad type priority, then reloads this unit
        // directly.
        requestLoad(adUnit.getPsAdType());
        loadVideo(adUnit);
    }

    public static void onAdLoadFailed(String adUnitId, MaxError error) {
        // Decremented before the id is checked, so even a failure for an unknown unit frees the
        // global in-flight count.
        loadsInProgress--;

        AdUnit adUnit = getAdByUnitId(adUnitId);
        if (!hasAdUnitId(adUnitId)) {
            Log.d("wordsearch", "max log: video: " + (adUnit != null ? adUnit.getName() : null) + ": load failure - of invalid adUnit - " + adUnitId);
            return;
        }

        Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": load failure - " + adUnitId + " - " + error.toString());

        int placementId = MediationHelper.getPlacementIndex(adUnit);
        if (placementId != -1) {
            placementLoadCounts[placementId]--;
        }

        MaxMediation.trackMaxAd(adUnit, "load_fail", "" + String.format("%.50s", error), "" +adUnit.getSequence());

        // Notify failure
        MediationBridge.onPlacementLoadStatus(false, adUnit);

        adUnit.incrementFailCount();
        // Exponential backoff in seconds, capped at 2^6
        long backOff = (long) Math.pow(2, Math.min(6, adUnit.getFailCount()));
        long retryInMillis = TimeUnit.SECONDS.toMillis(backOff);
        Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": load failure, retry after: " + retryInMillis + " " + adUnit.getFailCount());
        // new Handler() binds to the current thread's Looper, so this callback must arrive on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideo(adUnit);
            }
        }, retryInMillis);
    }

    public static void onAdLoaded(MaxAd ad) {
        // Decremented before any check, matching the increment made in loadVideo.
        loadsInProgress--;

        String adUnitId = ad.getAdUnitId();
        AdUnit adUnit = getAdByUnitId(adUnitId);
        if (!hasAdUnitId(adUnitId)) {
            Log.d("wordsearch", "max log: video: " + (adUnit != null ? adUnit.getName() : null) + ": " + (adUnit != null ? adUnit.getName() : null) + ": load success - of invalid adUnit - " + adUnitId);
            return;
        }

        // Reached when the id belongs to a unit added by placement but absent from the reverse
        // map, as with a unit added through addAdUnit after initialize.
        if (adUnit == null) {
            Analytics.forceUpdate("debug", "ad_tracking", "w2e", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }

        // A success resets the backoff, so the next failure waits 2 seconds again.
        adUnit.resetFailCount();

        int placementId = MediationHelper.getPlacementIndex(adUnit);
        if (placementId != -1) {
            placementLoadCounts[placementId]--;
        }
        adUnit.markLoaded();

        // The SDK reported a load, but readiness is checked again; a load that is not ready is
        // tracked as "load_s_fail" and reported as unavailable.
        boolean isAvailable = rewardedAds.get(adUnitId).isReady();
        String status = "load";


        if (!isAvailable) {
            Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": load success - resetting to default - " + adUnitId);
            status = "load_s_fail";
        }

        Log.d("wordsearch", "max log: video: " + adUnit.getName() + ": load success - " + adUnitId + " is available " + isAvailable);
        MediationBridge.onPlacementLoadStatus(isAvailable, adUnit);

        MaxMediation.trackMaxAd(adUnit, status, ad.getNetworkName(), "" +adUnit.getSequence());
    }

    /**
     * The approval is only tracked; granting is left to onAdHidden.
     */
    public static void onRewardApproved(MaxAd ad) {
        MaxMediation.trackMaxAd(getAdByUnitId(ad.getAdUnitId()), "grant_approved", ad.getCreativeId(), ad.getNetworkName());
    }

    public static void onVideoStarted(MaxAd ad) {
        // Clears the flag and restarts the clock so onAdHidden judges only this video.
        RewardedVideoManager.rewardGranted = false;
        videoStartTime = AppUtil.getCurrentTimeSeconds();
        videoPlaying = true;
        Log.d("wordsearch", "max log: video: " + ad.getPlacement() + ": started, video seen completely: " + RewardedVideoManager.rewardGranted);

        AdUnit adUnit = getAdByUnitId(ad.getAdUnitId());
        MaxMediation.trackMaxAd(adUnit, "view", "" + AppUtil.isOnline(), "" +adUnit.getMediationAdType());

        // Notify listeners
        MediationBridge.onAdViewed(adUnit);
    }

    public static void onAdRevenuePaid(MaxAd ad) {

    }
}
