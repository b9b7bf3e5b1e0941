/*
 * Keeps process-wide static state (the current context and activity, a list of live activities and
 * a once-only mediation flag) and passes each activity lifecycle callback on to the game,
 * mediation, error, analytics and Facebook bridges. init(Activity, FlutterEngine) is meant to run
 * before the lifecycle callbacks and showMessage, which pass on or use the stored activity. The
 * device queries read only the stored context, which either init overload sets. Times come from
 * the device clock, and the advertising id reaches Dart through the game bridge from a background
 * thread.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import in.mellavo.AppUtils;
import in.mellavo.GameBridge;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Device helpers and the activity's lifecycle, which it hands on to the app's parts.
 */
public class AppUtil {
    /**
     * A copy-on-write list, so it can be iterated while activities are added or removed without a
     * ConcurrentModificationException; addActivity keeps each activity in it once.
     */
    public static final List<Activity> activities = new CopyOnWriteArrayList<>();

    private static Context context;
    private static Activity activity;
    /**
     * Static, so it outlives activity restarts within the process and mediation is resumed only on
     * the first onResume.
     */
    private static boolean mediationStarted = false;
    private static final Random random = new Random();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void init(Activity mainActivity, FlutterEngine flutterEngine) {
        activity = mainActivity;
        context = mainActivity;
        // The channel is wired first; setupChannel also marks the channels not ready, so messages
        // sent to Dart wait until Dart calls channelsReady again.
        FlutterBridge.setupChannel(flutterEngine);
        ErrorReporter.initWithActivity(mainActivity);
        FacebookBridge.setActivity(mainActivity);
        UserManager.setContext(mainActivity);
        Analytics.setContext(mainActivity);
    }

    public static void onCreate(Bundle savedInstanceState) {
        AppUtils.refreshAnalytics();
        ErrorReporter.trackAppOpen();
    }

    public static void onStart() {
        GameBridge.onForeground();
    }

    public static void onRestart(Context restartContext) {
        // Replaces the stored context, so later device queries use the restarted one, while the
        // stored activity stays as init set it.
        context = restartContext;
    }

    /** Mediation starts at the first resume, once the game bridge holds the game's state. */
    public static void onResume() {
        if (!mediationStarted) {
            mediationStarted = true;
            MediationBridge.resumeMediation(activity);
        }
        // Runs on every resume, after the once-only mediation step, so the game bridge sees the
        // activity and asks for shared data each time the app comes back.
        GameBridge.onActivityResume(activity);
        GameBridge.requestSharedData();
    }

    public static void onPause() {
        GameBridge.startBatteryTimer();
        GameBridge.shareDataBetweenGames();
    }

    public static void onStop() {
        GameBridge.onStop();
        GameBridge.onBackground();
    }

    public static void onDestroy() {
        GameBridge.onAppDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager may be absent, so it gets the result only when present;
        // the game bridge gets every result after it.
        if (FacebookBridge.getCallbackManager() != null) {
            FacebookBridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        GameBridge.handleActivityResult(requestCode, resultCode, data);
    }

    public static void addActivity(Activity resumed) {
        // Checking first means that resuming the same activity twice leaves one entry.
        if (!activities.contains(resumed)) {
            activities.add(resumed);
        }
    }

    public static void removeActivity(Activity destroyed) {
        activities.remove(destroyed);
    }

    public static Context getContext() {
        return context;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        // Integer division drops the remaining milliseconds; for example, 12999 ms gives 12 s.
        return getCurrentTimeMillis() / 1000;
    }

    /** The device's clock, in seconds: no time server is asked. */
    public static long getServerTime() {
        return getCurrentTimeSeconds();
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // Example: min 1 and max 6 give nextInt(6), which is 0 to 5, plus 1, which is 1 to 6. A
        // max below min makes the bound zero or less, which Random.nextInt rejects with
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure, including a package lookup that throws, gives 0 in place of a version
            // code.
            return 0;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // False with no active network, with one that is not connected, or when the lookup
            // throws.
            return network != null && network.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLargeScreen() {
        // The mask keeps only the screen-size bits; large and extra-large are the values at or
        // above SCREENLAYOUT_SIZE_LARGE, so both count as large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDebugInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + getOsVersion() + ", online " + isOnline();
    }

    public static void showMessage(String message) {
        // Toasts must be shown on the UI thread, so the call is posted there; it uses the activity
        // stored by init(Activity, FlutterEngine).
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    /** Reads the advertising id off the main thread and hands it to Dart on the psUtil route. */
    public static void fetchAdvertiserId() {
        // The advertising id lookup blocks and may not run on the main thread, so it runs on a new
        // thread, and the result goes out from that thread through GameBridge.
        new Thread(() -> {
            try {
                String advertiserId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                JSONObject o = new JSONObject();
                o.put("route", "psUtil");
                o.put("action", "advertiserId");
                // String concatenation turns a null id into the text "null" rather than leaving
                // the field out.
                o.put("data", "" + advertiserId);
                GameBridge.sendTrackingJson(o.toString());
            } catch (Exception e) {
                // Any failure is only logged, so Dart gets no advertiserId message in that case.
                Log.i("wordsearch", "advertiser id not available: " + e.getMessage());
            }
        }).start();
    }
}
