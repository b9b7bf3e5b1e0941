/*
 * Hosts the Flutter UI and ties app-wide helpers to the Android activity lifecycle. Most lifecycle
 * callbacks go to a static AppUtil hook. Every AppLovin MAX ad callback this class implements is
 * passed unchanged to a MaxMediation handler, so the activity keeps no ad state. Startup happens
 * in onCreate: the helpers receive the activity and its engine, the launch intent is checked for a
 * local notification, the install-referrer fetch starts and purchase tracking is configured.
 */
package in.mellavo.wordsearch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import in.mellavo.GameBridge;
import in.mellavo.common.AppUtil;
import in.mellavo.common.InstallReferrerTracker;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.w.MaxMediation;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity implements MaxAdViewAdListener, MaxAdListener,
        MaxRewardedAdListener, MaxAdRevenueListener {

    /**
     * Process-wide value shared by all instances and reached only through the static accessors
     * below; it is 0 until set.
     */
    private static long lastResult;

    public static long getLastResult() {
        return lastResult;
    }

    public static void setLastResult(long lastResult) {
        MainActivity.lastResult = lastResult;
    }

    /**
     * Plugins are registered before the engine is stored in FlutterBridge.engine, so code that
     * reads that static field gets an engine with its plugins already attached.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        Log.i("wordsearch", "flutter - setting the engine");
        FlutterBridge.engine = flutterEngine;
    }

    /**
     * The superclass sees the result first, which lets Flutter plugins handle it, and AppUtil sees
     * it after that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        MaxMediation.handleAdClicked(ad);
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        MaxMediation.handleAdCollapsed(ad);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        MaxMediation.handleAdDisplayFailed(ad, error);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        MaxMediation.handleAdDisplayed(ad);
    }


    @Override
    public void onAdExpanded(MaxAd ad) {
        MaxMediation.handleAdExpanded(ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        MaxMediation.handleAdHidden(ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        MaxMediation.handleAdLoadFailed(adUnitId, error);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        MaxMediation.handleAdLoaded(ad);
    }


    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        MaxMediation.handleImpressionRevenue(maxAd);
    }

    /**
     * super.onCreate must run first because FlutterActivity sets up its engine there, and before
     * that getFlutterEngine() would not return it. Only the launch intent is checked here; later
     * intents arrive through onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.init(this, getFlutterEngine());
        AppUtil.onCreate(savedInstanceState);
        GameBridge.initialize(this);
        GameBridge.handleLocalNotificationIntent(getIntent());
        new InstallReferrerTracker().startReferrerFetch(this);
        AdjustPurchase.init(new ADJPConfig("YOUR_ADJUST_APP_TOKEN", "production"));
    }

    /**
     * AppUtil is torn down before the superclass, the reverse of the start-up callbacks, which
     * call super first.
     */
    @Override
    protected void onDestroy() {
        AppUtil.onDestroy();
        super.onDestroy();
    }

    /**
     * Intents delivered to an activity that is already running get the same local-notification
     * handling as the launch intent in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        GameBridge.handleLocalNotificationIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtil.onRestart(getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.onResume();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        MaxMediation.handleRewardedVideoCompleted(ad);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        MaxMediation.handleRewardedVideoStarted(ad);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.onStart();
    }

    /**
     * As in onDestroy, AppUtil is told before the superclass stops the activity.
     */
    @Override
    protected void onStop() {
        AppUtil.onStop();
        super.onStop();
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        MaxMediation.handleUserRewarded(ad, reward);
    }
}
