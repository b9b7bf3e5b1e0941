/*
 * Keeps one MAX interstitial object per ad unit id and tracks in-flight requests per integer
 * psAdType in a four-slot count. preloadAll builds every registered unit's object, marks the
 * manager initialized and loads every unit. Later loads go through requestLoadForType, loadForType
 * or loadIfAllowed, which skip a type that already has a counted request. requestInterstitial
 * raises the count, and onLoaded or onLoadFailed lowers it. Failures retry after an exponential
 * delay, a closed ad may reload its type depending on an experiment value, and showInterstitial
 * plays an ad only when its object reports ready.
 */
package in.mellavo.common.w;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.MediationHelper;
import in.mellavo.common.AdUnit;
import in.mellavo.common.AppUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.ErrorReporter;
import in.mellavo.common.ExperimentHelper;
import in.mellavo.common.MediationBridge;
import in.mellavo.GameBridge;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class InterstitialAdManager {

    private static Activity activity = null;
    /**
     * Keyed by MAX unit id; createInterstitial replaces any earlier object under the same id.
     */
    private static HashMap<String, MaxInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Placement names flagged for a fresh ad object before their next load; createInterstitial
     * resets the flag to false.
     */
    private static HashMap<String, Boolean> recreatePending = new HashMap<>();
    private static HashMap<String, String> placementByUnitId = new HashMap<>();
    private static HashMap<String, AdUnit> adUnitsByPlacement = new HashMap<>();
    /**
     * Indexed by psAdType 0 to 3. Each slot counts requests not yet answered by onLoaded or
     * onLoadFailed, and slot sums decide whether a type-0 request may start.
     */
    private static int loadingCounts[] = new int[4];

    /**
     * The unit's object must already exist, through preloadAll or createInterstitial, because it
     * is dereferenced here. Skips without counting when the object is ready and placementLoaded is
     * false for the placement; otherwise it counts the request and loads on the UI thread.
     */
    public static boolean requestInterstitial(final AdUnit adUnit) {
        Log.d("wordsearch", "max log: interstitial: "+ adUnit.getName() +": is loading "+adUnit.getAdUnitId());
        //if is ready or is playing, return
        if (interstitialAds.get(adUnit.getAdUnitId()).isReady() && !MediationHelper.placementLoaded.get(adUnit.getName())) {
            Log.d("wordsearch", "max log: interstitial: "+ adUnit.getName() +": not loading - playing or present: - " + isShowing());
            return false;
        }

        // Incremented on the calling thread before the post, so a second request of this type made
        // before the runnable runs is already refused by loadForType and loadIfAllowed.
        loadingCounts[adUnit.getPsAdType()] = loadingCounts[adUnit.getPsAdType()]+1;
        MediationBridge.trackDebugAd(adUnit, loadingCounts[adUnit.getPsAdType()]+"");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String placementName = adUnit.getName();
                // containsKey is checked first so that unboxing a missing Boolean cannot throw.
                if(recreatePending.containsKey(placementName) && recreatePending.get(placementName))
                {
                    // flagged placements get a fresh ad object before loading
                    createInterstitial(adUnit);
                }
                MaxInterstitialAd interstitialAd = interstitialAds.get(adUnit.getAdUnitId());
                // Recorded before loadAd so that getTimeSinceLoad in the callbacks measures from
                // this request.
                adUnit.recordLoadTime();
                interstitialAd.loadAd();
                Log.d("wordsearch", "max log: interstitial: "+ adUnit.getName() +": request interstitial");
                MaxMediation.trackMaxAd(adUnit, "request", ""+AppUtil.isOnline(),""+adUnit.getFailCount());
            }
        });

        return true;
    }

    public static AdUnit findAdUnit(String adUnitId) {
        try {
            return adUnitsByPlacement.get(placementByUnitId.get(adUnitId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static HashMap<String, AdUnit> getAdUnits() { return adUnitsByPlacement; }

    /**
     * Type 0 stands for every type and is refused while any slot is non-zero; other types are
     * refused only by their own slot. With counts {0,1,0,0}, type 0 and type 1 are refused, and
     * type 2 loads.
     */
    public static boolean requestLoadForType(int psAdType) {
        int totalRequests = countLoading();
        if(psAdType == 0 && totalRequests > 0) {
            Log.i("wordsearch", "max log: interstitial: load already in progress:"+totalRequests);
            return false;
        } else if(loadingCounts[psAdType] > 0) {
            Log.i("wordsearch", "max log: interstitial: load already in progress - for psAdType:"+psAdType+" - "+loadingCounts[psAdType]);
            return false;
        }

        loadForType(psAdType);
        return true;
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * An unknown placement gives a null AdUnit; the resulting exception is caught, and null is
     * returned, which isAdReady treats as not ready.
     */
    private static MaxInterstitialAd getInterstitialAd(String placementName) {
        try {
            AdUnit adUnit = adUnitsByPlacement.get(placementName);
            return interstitialAds.get(adUnit.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int countLoading() {
        int requests = 0;
        for(int i = 0; i < loadingCounts.length; i++) {
            requests += loadingCounts[i];
        }
        return requests;
    }

    /**
     * Must follow registerAdUnit, since only registered units get objects; any existing objects
     * are replaced.
     */
    public static void preloadAll() {
        for(HashMap.Entry<String, AdUnit> adUnitEntry : adUnitsByPlacement.entrySet()) {
            AdUnit adUnit = adUnitEntry.getValue();
            createInterstitial(adUnit);
            placementByUnitId.put(adUnit.getAdUnitId(), adUnit.getName());
        }

        initialized = true;
        requestLoadForType(0);
    }

    public static void registerAdUnit(AdUnit adUnit) {
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
    }

    private static void createInterstitial(AdUnit adUnit) {
        String adUnitId = adUnit.getAdUnitId();
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setRevenueListener(GameBridge.getMainActivity());
        interstitialAd.setListener(GameBridge.getMainActivity());
        interstitialAds.put(adUnitId, interstitialAd);
        recreatePending.put(adUnit.getName(), false);
    }

    public static boolean hasAdUnit(String adUnitId) {
        return placementByUnitId.containsKey(adUnitId);
    }

    public static boolean isAdReady(String placementName) {
        MaxInterstitialAd interstitialAd = getInterstitialAd(placementName);
        if(interstitialAd != null)
            return interstitialAd.isReady();
        else
            return false;
    }

    /**
     * For type 0, every unit is requested, and each request raises its own type's slot. Units of
     * types 1 and 3 therefore leave counts[1] and counts[3] at 1.
     */
    public static void loadForType(int psAdType) {
        if(loadingCounts[psAdType] > 0){
            Log.i("wordsearch", "max log: interstitial: in load fn - load already in progress:"+loadingCounts[psAdType]);
            return;
        }
        AdUnit adUnit = null;
        for(HashMap.Entry<String, AdUnit> adUnitEntry : adUnitsByPlacement.entrySet()) {
            adUnit = adUnitEntry.getValue();
            if(psAdType == 0 || adUnit.getPsAdType() == psAdType) {
                requestInterstitial(adUnit);
            }
        }
    }

    private static boolean initialized = false;
    /**
     * Does nothing for types outside 1 to 3, before preloadAll has run, or while that type has a
     * counted request.
     */
    public static void loadIfAllowed(AdUnit adUnit) {
        int psAdType = adUnit.getPsAdType();
        if(psAdType <= 0 || psAdType >= loadingCounts.length)
            return;
        if(!initialized)
            return;
        if(loadingCounts[psAdType] > 0) {
            return;
        }
        requestInterstitial(adUnit);
    }

    /* MAX AD LISTENER */

    public static void onInterstitialClicked(final MaxAd ad) {
        Log.d("wordsearch", "max log: interstitial: "+ ad.getPlacement() +": onAdClicked");
        AdUnit adUnit = findAdUnit(ad.getAdUnitId());
        MediationBridge.onAdClicked(adUnit);
        MaxMediation.trackMaxAd(adUnit, "click", ad.getCreativeId(), ad.getNetworkName());
    }

    /**
     * Requests a new load of the same unit directly, bypassing the per-type guards.
     */
    public static void onDisplayFailed(final MaxAd ad, final MaxError error) {
        Log.d("wordsearch", "max log: interstitial: "+ ad.getPlacement() +": onAdDisplayFailed");
        AdUnit adUnit = findAdUnit(ad.getAdUnitId());
        MaxMediation.trackMaxAd(findAdUnit(ad.getAdUnitId()), "view_fail", ""+String.format("%.50s", error), ""+adUnit.getTimeSinceLoad());
        requestInterstitial(adUnit);
    }

    /**
     * The creative tracking is wrapped so that an exception there is reported through
     * ErrorReporter instead of escaping the callback.
     */
    public static void onDisplayed(final MaxAd ad) {
        Log.d("wordsearch", "max log: interstitial: "+ ad.getPlacement() +": onAdDisplayed, network "+ad.getNetworkName());
        showing = true;
        AdUnit adUnit = findAdUnit(ad.getAdUnitId());
        MediationBridge.onAdViewed(adUnit);
        MaxMediation.trackMaxAd(adUnit, "view", ""+AppUtil.isOnline(),""+adUnit.getTimeSinceLoad());
        try {
            MaxMediation.trackCreativeAd(findAdUnit(ad.getAdUnitId()), ad.getCreativeId(), ad.getNetworkName(), ad.getNetworkPlacement(), "", ""+ad.getRevenue());
        } catch(Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * An unknown unit is treated as a rewarded close. Type 3 grants the reward, type 1 reports a
     * dismissal, and type 2 does neither.
     */
    public static void onHidden(final MaxAd ad) {
        Log.d("wordsearch", "max log: interstitial: "+ ad.getPlacement() +": onAdHidden");
        AdUnit adUnit = findAdUnit(ad.getAdUnitId());
        showing = false;
        if(adUnit == null) {
            MediationHelper.notifyVideoRewardGranted();
            return;
        }
        if(adUnit.getPsAdType() == 3) {
            MediationHelper.notifyVideoRewardGranted();
        } else if(adUnit.getPsAdType() == 1) {
            MediationHelper.notifyInterstitialDismissed();
        }
        MaxMediation.trackMaxAd(adUnit, "close", ad.getCreativeId(), ad.getNetworkName());
        // Reloads only when the experiment value parses to 0; Integer.parseInt throws
        // NumberFormatException for non-numeric text.
        if(Integer.parseInt(ExperimentHelper.getValue("psciRenderRateInterstitials")) == 0) {
            requestLoadForType(adUnit.getPsAdType());
        }
    }

    public static void onLoadFailed(final String unitId, final MaxError error) {
        AdUnit adUnit = findAdUnit(unitId);

        if(adUnit == null){
            Analytics.forceUpdate("debug", "ad_tracking", "interstitial", "fail", "ad_unit_null", "","","","");
            return;
        }

        // The slot is lowered before the retry is scheduled, so other loads of this type may start
        // during the delay, and the retry raises the slot again.
        loadingCounts[adUnit.getPsAdType()] = loadingCounts[adUnit.getPsAdType()]-1;
        Log.i("wordsearch", "max log: interstitial: "+ adUnit.getName() +": interstitial failed to load:"+loadingCounts[adUnit.getPsAdType()]+" - "+error);
        MediationBridge.onPlacementLoadStatus(false, adUnit);
        MaxMediation.trackMaxAd(adUnit, "load_fail", String.format("%.50s", error), ""+adUnit.getTimeSinceLoad());
        final AdUnit unit = adUnit;
        unit.incrementFailCount();
        // exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, unit.getFailCount())));
        Log.d("wordsearch", "max log: interstitial: "+ adUnit.getName() +": load failure, retry after: " + delayMillis + " " + unit.getFailCount());
        // The no-argument Handler binds to the calling thread's Looper, so this callback must
        // arrive on a Looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestInterstitial(unit);
            }
        }, delayMillis);
    }

    /**
     * Readiness is read again from the object; if it is not ready, the event is tracked as
     * load_s_fail. Resetting the fail count makes the next failure back off from 2 s.
     */
    public static void onLoaded(final MaxAd ad) {
        AdUnit adUnit = findAdUnit(ad.getAdUnitId());
        if(adUnit == null){
            Analytics.forceUpdate("debug", "ad_tracking", "interstitial", "loaded", "ad_unit_null", "","","","");
            return;
        }
        adUnit.markLoaded();
        loadingCounts[adUnit.getPsAdType()] = loadingCounts[adUnit.getPsAdType()]-1;
        Log.i("wordsearch", "max log: interstitial: "+ adUnit.getName() +": is loaded:"+loadingCounts[adUnit.getPsAdType()]+" - "+adUnit.getAdUnitId());
        Boolean loaded = interstitialAds.get(adUnit.getAdUnitId()).isReady();
        String status = "load";
        if(!loaded) {
            Log.d("wordsearch", "max log: interstitial: "+ adUnit.getName() +": is loaded: fail"+ad.getNetworkName()+" - "+adUnit.getAdUnitId());
            status = "load_s_fail";
        }

        MediationBridge.onPlacementLoadStatus(loaded, adUnit);
        MaxMediation.trackMaxAd(adUnit, status, ad.getNetworkName(), ""+ adUnit.getTimeSinceLoad());
        adUnit.resetFailCount();
    }

    /**
     * Set true in onDisplayed and false in onHidden.
     */
    private static boolean showing = false;

    public static void setActivity(Activity activity) {
        InterstitialAdManager.activity = activity;
    }

    /**
     * The mediation names are stored even when nothing is shown. Readiness is checked on the
     * calling thread, and the ad is shown on the UI thread.
     */
    public static boolean showInterstitial(final String placementName, String activeMediation, String pendingMediation) {
        MediationBridge.activeMediation = activeMediation;
        MediationBridge.pendingMediation = pendingMediation;

        if (isAdReady(placementName)) {
            Log.d("wordsearch", "max log: interstitial: "+ placementName +": is ready and is shown");
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           MaxInterstitialAd interstitialAd;
                                           interstitialAd = getInterstitialAd(placementName);
                                           interstitialAd.showAd(placementName);
                                       }
                                   }
            );
            return true;
        }
        Log.d("wordsearch", "max log: interstitial: "+ placementName +": is not ready and not shown");
        return false;
    }

    /**
     * Ignored before preloadAll. The rebuilt object is not loaded here; it waits for a later
     * request.
     */
    public static void updateAdUnit(AdUnit adUnit) {
        if(!initialized) {
            return;
        }
        createInterstitial(adUnit);
        placementByUnitId.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
    }
}
