/*
 * Static hub between the Flutter side and native Android services for this game. initialize must
 * run first. It stores the main activity and context, creates the GameState, sets up helpers and
 * daily alarms, and sends a first-launch event. Calls from Dart arrive through handleDartCall,
 * which dispatches on the "a" argument. Replies go back to Dart as JSON through FlutterBridge, or
 * as JS function calls through AppUtils. startBatteryTimer records a background time and, for
 * dark-theme installs, schedules a forced process exit after five minutes; onActivityResume and
 * onAppDestroy cancel that exit.
 */
package in.mellavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.mediation.ads.MaxAdView;

import in.mellavo.common.AppInitializer;
import in.mellavo.common.Analytics;
import in.mellavo.common.AppUtil;
import in.mellavo.common.ErrorReporter;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.SharedDataSync;
import in.mellavo.wordsearch.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GameBridge {

    private static Context appContext;
    /**
     * Set only by initialize. setAdBackgroundColor and MediationHelper.getContentView dereference
     * it, so both need initialize to have run.
     */
    private static MainActivity mainActivity;
    /**
     * Stays null if GameState.getInstance threw during initialize. The referrer updates in
     * handleDartCall check for that case.
     */
    private static GameState gameState;
    /**
     * Non-null only while a forced-exit task is scheduled; cancelBatteryTimer sets it back to
     * null.
     */
    private static Timer batteryTimer;

    /**
     * Stores the value through MainActivity. When it comes from startBatteryTimer the value is in
     * seconds, which is the unit isClockSkewed compares against.
     */
    public static void setActivityTime(long timeInMillis) {
        MainActivity.setLastResult(timeInMillis);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Cancels any pending forced exit, so returning to the app within five minutes keeps the
     * process alive.
     */
    public static void onActivityResume(Activity activity) {
        cancelBatteryTimer();
    }

    //native specific
    public static void setAdBackgroundColor(MaxAdView adView) {
        // Needs initialize to have set mainActivity, or this line throws NullPointerException.
        adView.setBackgroundColor(mainActivity.getResources().getColor(2131034274));
    }

    public static void initNativeBridge() {
        AppUtils.setContext(appContext);
        AppUtils.setupDailyAlarms();
    }

    /**
     * Compares the current time with the stored background time, both in seconds. A stored 0 means
     * no time was recorded, and it never counts as skewed. Example: stored 1000 and now 1400 gives
     * 400 > 300, so the result is true; now 1200 gives 200, so false. A clock set backwards also
     * counts as skewed, through Math.abs.
     */
    public static boolean isClockSkewed() {
        long currentTime = AppUtil.getCurrentTimeSeconds();
        long activityTime = getActivityTime();
        long timeElapsed = currentTime - activityTime;
        if(activityTime != 0 && Math.abs(timeElapsed) > 300) {
            return true;
        } else {
            return  false;
        }
    }

    public static void sendCcpaConsentStatus(boolean consentStatus) {
        Log.d("wordsearch", "CCPA: DATA_PRIVACY: CONSENT: sending consent status to game" + consentStatus);
        // Dart receives "1" or "0" as the argument to psPrivacyObj.setCurrentConsentStatus.
        AppUtils.callJsFunction("psPrivacyObj.setCurrentConsentStatus", consentStatus ? "1" : "0");
    }

    public static void sendCcpaConsentData(boolean consentStatus, String consentData) {
        Log.d("wordsearch", "CCPA: DATA_PRIVACY: CONSENT: sending consent data to game " + consentStatus + ":" + consentData);
        // Packs the status and the data as "status:data". For example, true and "abc" become
        // "1:abc".
        AppUtils.callJsFunction("psPrivacyObj.updateUserChosenConsentStatusToGame", (consentStatus ? 1 : 0) + ":" + consentData);
    }

    public static void sendPrivacyData(String data) {
        //sending app specific privacy data to game specific dart code
        AppUtils.callJsFunction("gameSpecificObj.updateUserPrivacyDataFromDart", data);
    }

    //local notification related
    public static boolean isNotificationsDisabled() {
        // Fixed answer: notifications are never reported as disabled.
        return false;
    }

    public static String getOptionalString(String key) {
        // Returns null for every key.
        return null;
    }

    public static boolean isReady() {
        // Fixed answer: the bridge is always reported as ready.
        return true;
    }

    public static boolean isPermissionGranted(Context context) {
        // Fixed answer: permission is never reported as granted, whatever context is passed.
        return false;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Never claims an activity result as handled.
        return false;
    }

    /**
     * Does nothing when no timer is pending, so resume and destroy can both call it. Cancelling
     * also discards the scheduled exit task.
     */
    public static void cancelBatteryTimer() {
        if(batteryTimer != null) {
            batteryTimer.cancel();
            Log.d("wordsearch", "battery log: cancelling timer ");
            batteryTimer = null;
        }
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static long getActivityTime() {
        return MainActivity.getLastResult();
    }

    public static boolean isValidRoute(String route, String controller) {
        return true;
    }

    public static Map<String, Object> getEmptyMap() {
        return new HashMap<String, Object>();
    }

    /**
     * Returns "true" for each of the five recognized actions and null for any other action.
     */
    public static String handleDartCall(MethodCall call) {
        String responseString = null;
        // If Dart omits "a", the switch below runs on a null string and throws
        // NullPointerException.
        String action = call.argument("a");
        Log.i("wordsearch", "flutter GameSpecific handle Dart Call - action:" + action);

        switch (action) {
            case "sendTestNotif":
                responseString = "true";
                AppUtils.scheduleReminder();
                break;
            case "setupDailyAlarm":
                responseString = "true";
                AppUtils.setupDailyAlarms();
                break;
            case "adjustPurchaseVerification":
                responseString = "true";
                // Passes the three purchase arguments as given, so any of them is null if Dart
                // left it out.
                AppUtils.verifyPurchase(call.argument("sku"), call.argument("purchaseToken"), call.argument("developerPayload"));
                break;
            case "adjustCustomInstall":
                responseString = "true";
                {
                    String eventName = call.argument("eventName");
                    String syncTime = call.argument("syncId");
                    String connectTime = call.argument("refid");
                    // Missing ids become empty strings before they reach tracking.
                    if (syncTime == null) {
                        syncTime = "";
                    }
                    if (connectTime == null) {
                        connectTime = "";
                    }

                    // The referrer is set only once; a non-empty referrer is never overwritten. In
                    // this branch the referrer takes refid, not syncId.
                    if (gameState != null && gameState.getTrackingReferrer().equals("")) {
                        gameState.setTrackingReferrer(connectTime);
                    }
                    String sessionId = "native";
                    ErrorReporter.trackCustomInstall(connectTime, syncTime);
                    // Forwards the event under "runtime"/"adjust_event" with "native" in the
                    // session argument and the remaining arguments blank.
                    Analytics.forceUpdate("runtime", "adjust_event", eventName, sessionId, "", "", "", "", "");
                }
                break;
            case "adjustEvent":
                {
                    responseString = "true";
                    String eventName = call.argument("eventName");
                    String duration = call.argument("duration");
                    String eventToken = call.argument("eventToken");
                    // Unlike in adjustCustomInstall, refid is not defaulted to "" here.
                    String refid = call.argument("refid");

                    if (gameState != null && gameState.getTrackingReferrer().equals("")) {
                        gameState.setTrackingReferrer(refid);
                    }
                    ErrorReporter.trackAdjustEvent(refid, eventToken, duration);

                    String sessionId = "native";
                    Analytics.forceUpdate("runtime", "adjust_event", eventName, sessionId, "", "", "", "", "");
                }
                break;
        }
        return responseString;
    }

    public static void handleLocalNotificationIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String from = bundle.getString("from");

            // Only intents whose extras carry from equal to "local" are tracked. Other sources,
            // and intents without extras, are ignored.
            if (from != null && from.equals("local")) {
                trackNotificationClick(bundle);
            }
        }

    }

    public static void trackNotificationClick(Bundle bundle) {
        String from = bundle.getString("from");
        String notifDay = bundle.getString("day");
        String notifName = bundle.getString("notifName");
        String notifSlot = bundle.getString("notifSlot");
        String notifTextOrImage = bundle.getString("textOrImage");

        // Checks every 2 seconds for up to 20 seconds until FlutterBridge reports its channels
        // ready, so the click is not sent before Dart can receive it. If the channels are still
        // not ready after the final check in onFinish, the click is never tracked.
        CountDownTimer countDownTimer = new CountDownTimer(20000, 2000) {
            // Keeps a tick and onFinish from both sending the event. cancel() stops further ticks
            // once the event has been sent.
            boolean isTracked = false;

            @Override
            public void onTick(long millisUntilFinished) {
                trackIfReady();
            }

            @Override
            public void onFinish() {
                trackIfReady();
            }

            private void trackIfReady() {
                if (!isTracked && FlutterBridge.getChannelsReady()) {
                    Log.i("wordsearch", "notif: Tracking notif click:" + notifName);
                    // Argument order: source, "click", day, name, slot, text-or-image, "", "1",
                    // "".
                    Analytics.forceUpdate(from, "click", notifDay, notifName, notifSlot, notifTextOrImage, "", "1", "");
                    isTracked = true;
                    cancel();
                }
            }
        };
        countDownTimer.start();

    }

    public static void shareDataBetweenGames() {
        JSONObject json = new JSONObject();
        // put with non-null keys and string values does not throw, so the empty catch only
        // satisfies the checked JSONException.
        try {
            json.put("route", "pspn");
            json.put("controller", "quests");
            json.put("action", "shareDataBetweenGames");
        } catch (Exception e) {
            //Nothing to do
        }
        FlutterBridge.sendToFlutter(json.toString(), false);
    }

    public static void onAppDestroy(Context context) {
        cancelBatteryTimer();
    }

    public static void requestSharedData() {
        // Clears the background flag first, then fetches shared data with empty arguments and
        // tells Dart to run the pspn/quests gettingSharedData action.
        AlarmReceiver.setAppInBackground(false);
        //share data between games
        SharedDataSync.fetchSharedData("", "");
        //sending data to flutter
        JSONObject json = new JSONObject();
        try {
            json.put("route", "pspn");
            json.put("controller", "quests");
            json.put("action", "gettingSharedData");
        } catch (Exception e) {
            //Nothing to do
        }
        FlutterBridge.sendToFlutter(json.toString(), false);

    }

    public static void onStop() {
    }

    public static void startBatteryTimer() {
        // Records the current time in seconds and marks the app as in background before any other
        // step, so isClockSkewed can later measure the gap. This method dereferences gameState, so
        // it needs initialize to have created it.
        setActivityTime(AppUtil.getCurrentTimeSeconds());
        AlarmReceiver.setAppInBackground(true);
        // Only installs whose saved state has "dt" set to true get the forced-exit timer.
        boolean installedFromDt = gameState.isDarkTheme();
        if(installedFromDt) {
            batteryTimer = new Timer();
            Log.d("wordsearch", "battery log: starting timer ");
            // The task runs on the Timer's own thread, not the UI thread. After 5 minutes (5 * 60
            // * 1000 = 300000 ms) it finishes every tracked activity except MainActivity and those
            // whose name contains "com.facebook". It then ends the process with exit code 1.
            batteryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        for (Activity activity : AppUtil.activities) {
                            String activityName = activity.getLocalClassName();
                            if (activityName.equalsIgnoreCase("MainActivity") || activityName.contains("com.facebook")) {
                                Log.d("wordsearch", "battery log: skip killing the activity, " + activityName);
                            } else {
                                try {
                                    activity.finish();
                                    Log.d("wordsearch", "battery log: killing the activity, " + activityName);
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                        }
                        Log.d("wordsearch", "battery log: exiting the game");
                        System.exit(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5 * 60 * 1000);
        } else {
            Log.d("wordsearch", "battery log: not installed from DT build");
        }
    }

    public static boolean isTrackingReady() {
        return FlutterBridge.getChannelsReady();
    }

    public static void handleServerResponse(String jsonString) {
        try {
            Log.i("wordsearch", "Got response:"+jsonString);
            JSONObject json = new JSONObject(jsonString);
            // getBoolean, getString and getJSONObject throw when a key is missing or has the wrong
            // type, and ErrorReporter then receives that exception. The controller "track" is
            // accepted with no further work; any other controller is only logged.
            boolean success = json.getBoolean("s");
            String controller = json.getString("c");
            String action = json.getString("a");
            JSONObject data = json.getJSONObject("d");
            switch(controller) {
                case "track":
                    break;
                default:
                    Log.i("wordsearch", "Unknown controller received from server:"+jsonString);

            }
        } catch(Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public static void restartApp(Context context) {
        // Schedules a relaunch of the package's launch activity 100 ms from now through an alarm.
        // It then ends the process with exit code 2, so the alarm starts a fresh process.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent;
        // FLAG_IMMUTABLE exists from API 23 (M). Older devices get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, AppUtil.getCurrentTimeMillis() + 100, mPendingIntent);
        System.exit(2);
    }

    public static boolean sendTrackingJson(String jsonString) {
        // Hands the JSON to FlutterBridge.sendOrQueue and returns true without waiting for the
        // outcome.
        FlutterBridge.sendOrQueue(jsonString, false, true);
        return true;
    }

    public static boolean sendTrackingJsonIgnoringKey(String key, String jsonString) {
        FlutterBridge.sendOrQueue(jsonString,false, true);
        return true;
    }

    public static void onBackground() {
    }

    public static void onForeground() {
    }

    public static void initialize(MainActivity activity) {
        // Order matters here. Contexts are stored before GameState.getInstance, which throws while
        // its context is null. GameState must also load before sendFirstLaunchEvent, because
        // loading is what sets the first-launch flag when no data file exists.
        appContext = activity;
        mainActivity = activity;
        SharedDataSync.setActivity(activity);
        AppInitializer.init(mainActivity);
        GameState.setContext(appContext);
        AppUtils.setContext(activity);
        AlarmReceiver.setAppLive(true);
        try {
            gameState = GameState.getInstance();
        } catch (Exception e) {
            // A failure here leaves gameState null, but initialization continues.
            Log.d("wordsearch", "game: exception while getting: " + e.getMessage());
        }

        initNativeBridge();
        GameState.sendFirstLaunchEvent(activity);
    }


}
