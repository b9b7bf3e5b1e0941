/*
 * Keeps one MAX banner view for the app in static state. Ad units are registered by placement
 * name, and the first placement whose name starts with BANNER supplies the unit id the view is
 * built with. createBannerView adds the view to the activity content and starts a load. showBanner
 * and hideBanner record the mediation names on MediationBridge and the wanted visibility, and the
 * onBanner callbacks update the load flags and show the banner once a load finishes while it is
 * still wanted. A price ceiling CPM is held as pending until a view with the matching unit id
 * exists.
 */
package in.mellavo.common.w;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.MediationHelper;
import in.mellavo.common.AdUnit;
import in.mellavo.common.AppUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.MediationBridge;
import in.mellavo.GameBridge;

import java.util.HashMap;

public class BannerAdManager {

    /**
     * Must be set through setActivity before attachBanner, hideBanner, createBannerView,
     * loadBanner or showBanner, because each of them dereferences it.
     */
    private static Activity activity = null;
    /**
     * Maps a MAX unit id to its placement name; findAdUnit goes from unit id to placement, then
     * through adUnitsByPlacement to the AdUnit.
     */
    private static HashMap<String, String> placementByUnitId = new HashMap<>();
    /**
     * Keyed by AdUnit.getName(); registering a second unit with the same name replaces the first.
     */
    private static HashMap<String, AdUnit> adUnitsByPlacement = new HashMap<>();

    private static MaxAdView bannerView;
    /**
     * Set by selectBannerUnitId, and empty when no placement name starts with BANNER. loadBanner
     * compares it with the view's own unit id to decide whether to rebuild the view.
     */
    private static String adUnitId = "";

    /**
     * Only gates updateAdUnit, so unit updates before the first createBannerView are dropped.
     */
    private static boolean bannerCreated = false;
    /**
     * The wanted visibility, not the view's actual state: onBannerLoaded re-shows the banner only
     * while this is true.
     */
    private static boolean bannerShown = false;
    private static boolean bannerLoaded = false;
    /**
     * Set when a request is posted and cleared by either load callback; while it is true,
     * showBanner returns false.
     */
    private static boolean bannerLoading = false;
    /**
     * In seconds; onBannerLoadFailed reports the time elapsed since this request.
     */
    private static long lastRequestTime = 0;

    /**
     * currentCpm is the ceiling last applied to the view, and the pending pair waits for a view
     * with that unit id; loadedCpm is reported with each successful load.
     */
    private static String currentCpm = "";
    private static String pendingUnitId = "";
    private static String pendingCpm = "";
    private static String loadedCpm = "";

    /**
     * Adds a fresh full-width, 50dp RelativeLayout to the content view, and moves the banner into
     * it only when the banner already has a parent. For example, 50dp on a density-2.0 screen
     * gives 100 px. Each call adds another layout.
     */
    public static void attachBanner() {
        activity.runOnUiThread(() -> {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            MediationHelper.getContentView().addView(relativeLayout);

            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, activity.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Top alignment needs both conditions: blocked, and not configured for the bottom.
            // Every other combination aligns to the bottom.
            if(MediationHelper.isBlocked() && !MediationHelper.isBannerAtBottom()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if(bannerView != null) {
                if( ( (RelativeLayout)bannerView).getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);//can only be having one parent, so one remove should be sufficient
                    // addView throws IllegalStateException for a view that still has a parent,
                    // which is why the remove comes first.
                    relativeLayout.addView(bannerView, params);
                }
            }

        });
    }

    /**
     * An unknown unit id yields a null placement, and HashMap.get(null) returns null, so the
     * result is null rather than an exception.
     */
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
     * Returns false only when no view exists; otherwise it returns true whatever loadBanner
     * returns.
     */
    public static boolean tryLoadBanner(int waitTime) {
        if(bannerView == null) {
            Log.i("wordsearch", "max log: banner: banner view is null");
            return false;
        }
        loadBanner();
        return true;
    }

    /**
     * bannerShown is cleared right away, so a load that completes later does not re-show the
     * banner. Always returns true.
     */
    public static boolean hideBanner(String activeMediation, String pendingMediation) {
        Log.d("wordsearch", "max log: banner: coming here to hide banner ad");
        MediationBridge.activeMediation = activeMediation;
        MediationBridge.pendingMediation = pendingMediation;

        setBannerVisible(false);

        if (bannerView != null) {
            activity.runOnUiThread(() -> {
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
                MaxMediation.trackMaxAd(findAdUnit(adUnitId), "hidden", "", "");
            });
        }

        return true;
    }

    /**
     * The unit id must be selected first because the MaxAdView constructor takes it; with no
     * BANNER placement, the view is built with an empty id.
     */
    public static void createBannerView() {
        selectBannerUnitId();

        bannerView = new MaxAdView(adUnitId, activity);
        GameBridge.setAdBackgroundColor(bannerView);

        /*
         * Set Extra Parameter for Adaptive Banner ad size
         */
        bannerView.setExtraParameter("adaptive_banner", "true");

        // The adaptive height comes from the SDK in dp and is converted to pixels; the width fills
        // the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // Unlike attachBanner, this does not consult isBannerAtBottom.
        if(MediationHelper.isBlocked()) {
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        bannerView.setLayoutParams(layoutParams);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(bannerView);

        Log.i("wordsearch", "max log: banner: calling to load banner " + adUnitId);

        bannerView.setRevenueListener(GameBridge.getMainActivity());
        bannerView.setListener(GameBridge.getMainActivity());

        bannerCreated = true;
        // A ceiling requested before the view existed is applied here, before the first load.
        if(!pendingCpm.equals("")) {
            setPriceCeilingCpm(pendingUnitId, pendingCpm);
        }
        loadBanner();
    }

    public static void registerAdUnit(AdUnit adUnit) {
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
    }

    /**
     * Returns false synchronously when the unit is unknown or no view exists. Otherwise it posts
     * the work to the UI thread and returns true before the request is made.
     */
    public static boolean loadBanner() {
        Log.d("wordsearch", "max log: banner: calling to load banner");

        AdUnit adUnit = findAdUnit(adUnitId);
        if(adUnit == null) {
            Log.d("wordsearch", "max log: banner: adUnit is null");
            return false;
        }

        if(bannerView == null) {
            MaxMediation.trackMaxAd(adUnit, "request_fail", "", "");
            Log.d("wordsearch", "max log: banner: mopub view is null, so not loading");
            return false;
        }

        activity.runOnUiThread( () -> {
            MaxMediation.trackMaxAd(adUnit, "request", "", "");
            bannerLoading = true;
            Log.d("wordsearch", "mediation log: max: banner: load call "+ bannerView.getAdUnitId() + " " + adUnitId);
            // When the selected unit id differs from the view's, for example after updateAdUnit
            // picked another BANNER placement, the old view is destroyed. createBannerView
            // reassigns the static bannerView, so the lines below use the new view; it also calls
            // loadBanner, which posts one more request.
            if(!bannerView.getAdUnitId().equals(adUnitId)) {
                Analytics.forceUpdate("ad_tracking_max", adUnit.getTrackG(), "banner_unit_changed", MediationBridge.activeMediation, bannerView.getAdUnitId(), adUnitId, "", "", "");
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                bannerView.destroy();
                createBannerView();
            }
            bannerView.setPlacement(adUnit.getName());
            if(!pendingCpm.equals("")) {
                setPriceCeilingCpm(pendingUnitId, pendingCpm);
            }
            lastRequestTime = AppUtil.getCurrentTimeSeconds();
            bannerView.loadAd();
            Log.d("wordsearch", "max log: request banner");

            // A banner that is not wanted still loads, but it stays hidden with auto refresh
            // stopped.
            if( ! bannerShown) {
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
            }
        });

        return true;
    }


    public static void setLoadedCpm(String cpm) {
        loadedCpm = cpm;
    }

    /* MAX AD LISTENER */

    /****************************************** CALLBACKS *******************************************/
    public static void onBannerClicked(final MaxAd ad) {
        Log.d("wordsearch", "max log: banner: banner clicked");
        AdUnit adUnit = findAdUnit(adUnitId);
        MediationBridge.onAdClicked(adUnit);
        MaxMediation.trackMaxAd(adUnit, "click", ad.getCreativeId(), ad.getNetworkName());
    }

    public static void onBannerCollapsed(final MaxAd ad) {
        Log.d("wordsearch", "max log: banner: banner collapsed");
    }

    public static void onBannerExpanded(final MaxAd ad) {
        Log.d("wordsearch", "max log: banner: banner expanded");
    }

    /**
     * The lookup uses the class field adUnitId, not the callback parameter. The %.50s format cuts
     * the error text to 50 characters.
     */
    public static void onBannerLoadFailed(final String adUnitId, final MaxError error) {
        Log.d("wordsearch", "max log: banner: banner failed, " + error.toString() + " - " + BannerAdManager.adUnitId);
        bannerLoading = false;
        bannerLoaded = false;
        AdUnit adUnit = findAdUnit(BannerAdManager.adUnitId);
        MediationBridge.onPlacementLoadStatus(bannerLoaded, adUnit);
        MaxMediation.trackMaxAd(adUnit, "load_fail", String.format("%.50s", error), ""+ (AppUtil.getCurrentTimeSeconds() - lastRequestTime));
    }

    /**
     * While the banner is wanted, this calls showBanner with the current mediation names. Because
     * those names are unchanged, that path starts refresh but tracks no view event. The aux data
     * reads current,loaded,revenue, for example "0.5,0.5,0.0012".
     */
    public static void onBannerLoaded(final MaxAd ad) {
        Log.d("wordsearch", "max log: banner: banner loaded: id " + adUnitId + ", network " + ad.getNetworkName());
        bannerLoading = false;
        bannerLoaded = true;
        AdUnit adUnit = findAdUnit(adUnitId);
        MediationBridge.onPlacementLoadStatus(bannerLoaded, adUnit);

        if (bannerShown) {
            Log.d("wordsearch", "max log: banner loaded - and being shown: " + adUnitId);
            showBanner(MediationBridge.activeMediation, MediationBridge.pendingMediation);
        }
        String loadauxdata = currentCpm + "," + loadedCpm + "," + ad.getRevenue();
        MaxMediation.trackMaxAd(adUnit, "load", ad.getNetworkName(), loadauxdata);
    }

    public static void setActivity(Activity activity) {
        BannerAdManager.activity = activity;
    }

    /**
     * Ignores a null or empty id or cpm. The ceiling is applied only when a view exists with the
     * same unit id; otherwise it is stored as pending, replacing any earlier pending value.
     * Applying it also sets loadedCpm.
     */
    public static void setPriceCeilingCpm(String unitId, String cpm) {
        Log.d("wordsearch", "mediation log: max: PCB: setPriceCeilingCPM "+unitId + " "+ cpm);
        if(unitId == null || unitId.equals("") || cpm == null || cpm.equals(""))
            return;

        if(bannerView != null) {
            if(bannerView.getAdUnitId().equals(unitId)){
                Log.d("wordsearch", "mediation log: max: PCB: actual setPriceCeilingCPM "+unitId + " " + cpm);
                bannerView.setExtraParameter("mCv4b", cpm);
                currentCpm = cpm;
                loadedCpm = currentCpm;
                pendingCpm = "";
                pendingUnitId = "";
            } else {
                pendingCpm = cpm;
                pendingUnitId = unitId;
            }
        } else {
            pendingCpm = cpm;
            pendingUnitId = unitId;
        }
    }

    public static void setBannerVisible(boolean visible) {
        bannerShown = visible;
    }

    /**
     * The wanted flag is set first, so a load already in flight shows the banner when it
     * completes. Returns false while loading or when there is no view. An unloaded banner starts a
     * load and returns its result; a loaded one is made visible with auto refresh.
     */
    public static boolean showBanner(String activeMediation, String pendingMediation) {
        Log.d("wordsearch", "max log: banner: coming here to show banner ad");
        // Captured before the overwrite so the view event below is tracked only when the active
        // mediation actually changed.
        String prevActiveMediation = MediationBridge.activeMediation;
        MediationBridge.activeMediation = activeMediation;
        MediationBridge.pendingMediation = pendingMediation;

        setBannerVisible(true);

        if (MediationHelper.isAdsDisabled()) {
            attachBanner();
        }

        if(bannerLoading) {
            Log.i("wordsearch", "max log: banner: load already in progress");
            return false;
        }

        if (bannerView == null) {
            Log.i("wordsearch", "max log: banner: banner view is null");
            return false;
        }

        if(!bannerLoaded) {
            return tryLoadBanner(0);
        } else if (bannerView != null ){

            activity.runOnUiThread(() -> {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.startAutoRefresh();

                if( ! prevActiveMediation.equals(activeMediation) ) {
                    MaxMediation.trackMaxAd(findAdUnit(adUnitId), "view", "" + AppUtil.isOnline(), "");
                }

            });
            return true;
        }
        return false;
    }

    /**
     * Replaces the unit's entries and reselects the unit id without rebuilding the view; the next
     * loadBanner sees the changed id and rebuilds.
     */
    public static void updateAdUnit(AdUnit adUnit) {
        if(!bannerCreated) {
            return;
        }
        placementByUnitId.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsByPlacement.put(adUnit.getName(), adUnit);
        selectBannerUnitId();

        Log.d("wordsearch", "max log: banner: update ad unit");
    }

    /**
     * Iteration order over a HashMap is unspecified, so with several BANNER placements the chosen
     * one is not fixed. Units visited before the match are added to placementByUnitId; units after
     * it are not.
     */
    private static void selectBannerUnitId() {
        boolean found = false;
        for(HashMap.Entry<String, AdUnit> adUnitEntry : adUnitsByPlacement.entrySet()) {
            AdUnit adUnit = adUnitEntry.getValue();
            placementByUnitId.put(adUnit.getAdUnitId(), adUnit.getName());
            if (adUnit.getName().startsWith("BANNER")) {
                adUnitId = adUnit.getAdUnitId();
                found = true;
                break;
            }
        }
        if(!found) {
            adUnitId = "";
        }
    }
}
