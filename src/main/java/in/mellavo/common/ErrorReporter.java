/*
 * Wraps Firebase Analytics, Crashlytics and Remote Config, plus Adjust events, in static methods.
 * initWithActivity or initWithContext must run first to fill the shared Firebase fields; only
 * initWithActivity also stores the Activity that fetchAppInstanceId and trackCustomInstall use.
 * Some methods catch failures and either drop them or send a debug event through Analytics.
 * trackInvite, trackAlarmSent, setDeviceProperties and trackCustomInstall use their objects
 * without a guard and throw if init has not run. The app instance ID goes from Firebase through
 * setAppInstanceId to GameBridge.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.mellavo.GameBridge;

import java.util.Map;

import org.json.JSONObject;

public class ErrorReporter {
    private static com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
    private static FirebaseCrashlytics crashReporter;
    private static FirebaseRemoteConfig remoteConfig;
    /**
     * Empty until the Firebase task in fetchAppInstanceId completes.
     */
    public static String appInstanceId = "";

    private static Activity currentActivity;

    /**
     * Asynchronous: the listener stores the ID through setAppInstanceId. It is tied to
     * currentActivity, so it is dropped if that Activity stops before the task finishes. If
     * analytics is still null, the exception is caught and printed.
     */
    public static void fetchAppInstanceId() {

        try {
            Task<String> rslt = firebaseAnalytics.getAppInstanceId();
            rslt.addOnCompleteListener(currentActivity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try {
                        String appInstanceId = task.getResult();
                        ErrorReporter.setAppInstanceId(appInstanceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firebase failures are swallowed, and the Activity is stored even when they happen.
     */
    public static void initWithActivity(Activity activity) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            crashReporter = FirebaseCrashlytics.getInstance();
            initRemoteConfig();
        } catch (Exception e) {
        }
        currentActivity = activity;
    }

    /**
     * Leaves currentActivity unset, so fetchAppInstanceId and trackCustomInstall still need
     * initWithActivity.
     */
    public static void initWithContext(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            crashReporter = FirebaseCrashlytics.getInstance();
            initRemoteConfig();
        } catch (Exception e) {
        }
    }

    /**
     * Runs only once per process because of the null check. The 3600-second minimum fetch interval
     * lets fetched values be reused for up to an hour, and the defaults come from
     * GameBridge.getEmptyMap.
     */
    private static void initRemoteConfig() {
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600);
                FirebaseRemoteConfigSettings configset = configSettings.build();
                remoteConfig.setConfigSettingsAsync(configset);
                remoteConfig.setDefaultsAsync(GameBridge.getEmptyMap());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Logs nothing when campaign_source is null or analytics is not set up; the other null fields
     * are sent as empty strings.
     */
    public static void trackCampaignInstall(String evt, String campaign_source, String campaign_medium, String campaign_term, String campaign_content, String campaign_name) {
        if (campaign_source == null) return;
        if (campaign_medium == null) campaign_medium = "";
        if (campaign_term == null) campaign_term = "";
        if (campaign_name == null) campaign_name = "";
        if (campaign_content == null) campaign_content = "";

        try {
            if (firebaseAnalytics == null) {
                Log.i("wordsearch", "Null objects while tracking installs");
                return;
            }

            Bundle installBundle = new Bundle();
            installBundle.putString("source", campaign_source);
            installBundle.putString("medium", campaign_medium);
            installBundle.putString("term", campaign_term);
            installBundle.putString("content", campaign_content);
            installBundle.putString("campaign", campaign_name);
            firebaseAnalytics.logEvent(evt, installBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the custom install Adjust event at most once per id, using the flag install_<id> in
     * GamePrefs, which is set after the event is tracked. Example: id abc uses the key
     * install_abc. Two tracking calls surround the event; the first records whether prefs exist
     * and whether the flag is still unset.
     */
    public static void trackCustomInstall(String source, String id) {
        SharedPreferences gamePrefs = currentActivity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        String installKey = "install_"+id;
        // the event type is "logout" when any stored key contains the event token
        String evty = "install";
        for(Map.Entry<String,?> pref: gamePrefs.getAll().entrySet()) {
            if(pref.getKey().contains("6zcoie")) {
                evty = "logout";
                break;
            }
        }
        Analytics.sendTrackingSync("runtime","adjust_event","custom_install","native_1",(gamePrefs != null)+"",(!gamePrefs.getBoolean(installKey, false))+"",source+"_"+id,"","");
        if(gamePrefs != null && !gamePrefs.getBoolean(installKey, false)) {
            AdjustEvent customInstallEvent = new AdjustEvent("6zcoie");
            customInstallEvent.addPartnerParameter("refid", source);
            customInstallEvent.addPartnerParameter("gid", "22");
            customInstallEvent.addPartnerParameter("cli", "0");
            customInstallEvent.addPartnerParameter("b",AppUtil.getVersionCode()+"");
            customInstallEvent.addPartnerParameter("evty",evty+"");
            customInstallEvent.addPartnerParameter("syncid",id);
            customInstallEvent.addPartnerParameter("dtflag",GameBridge.isNotificationsDisabled()+"");
            Adjust.trackEvent(customInstallEvent);
            Log.d("wordsearch", "Adjust: firing custom install event 6zcoie with refid::"+source+" sync id: "+id);
            Analytics.sendTrackingSync("runtime","adjust_event","custom_install","native_2","","",source+"_"+id,"","");
            // apply writes to disk in the background but updates the in-memory prefs at once, so a
            // repeat call in this process sees the flag.
            SharedPreferences.Editor editor = gamePrefs.edit();
            editor.putBoolean(installKey, true);
            editor.apply();
        }
    }


    /**
     * firebaseAnalytics is used without a check, so this throws if called before init.
     */
    public static void trackInvite(String method, String screen, int count) {
        Bundle installBundle = new Bundle();
        installBundle.putString("method", method);
        installBundle.putString("screen", screen);
        installBundle.putInt("count", count);
        firebaseAnalytics.logEvent("invite", installBundle);
    }

    /**
     * Fetches the Crashlytics instance on each call instead of using crashReporter, so it does not
     * depend on init having run; any failure is ignored.
     */
    public static void logException(Exception e) {
        FirebaseCrashlytics crashlytics;
        try {
            crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
        } catch (Exception ex) {

        }

    }

    public static void trackAlarmSent(String day, String type, String name, String graphic) {
        Bundle installBundle = new Bundle();
        installBundle.putString("day", day);
        installBundle.putString("type", type);
        installBundle.putString("name", name);
        installBundle.putString("graphic", graphic);

        firebaseAnalytics.logEvent("alarm_sent_", installBundle);
    }

    /**
     * Adds a log line that goes with the next Crashlytics report; if that fails, for example
     * before init, a debug tracking event is sent instead.
     */
    public static void sendCrashReport(String err) {
        try {
            crashReporter.log(err);
        } catch (Exception e) {
            Analytics.sendTrackingSync("debug", "analytics_error_sendReport", "", "", "", "", "", "", "");
        }

    }

    /**
     * A failure here, such as analytics still null, sends a debug tracking event instead of
     * throwing.
     */
    public static void trackAppOpen() {
        try {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, new Bundle());
        } catch (Exception ex) {
            Analytics.sendTrackingSync("debug", "analytics_error", "", "", "", "", "", "", "");
        }

    }

    /**
     * Each value becomes a Crashlytics custom key on later reports; the "" + concatenation turns a
     * null width, height or online into the string null.
     */
    public static void setDeviceProperties(String cpuArch, String deviceWidth, String deviceHeight, String deviceModel, String deviceBrand, String country, String online) {
        crashReporter.setCustomKey("cpu_arch", cpuArch);
        crashReporter.setCustomKey("device_width", "" + deviceWidth);
        crashReporter.setCustomKey("device_height", "" + deviceHeight);
        crashReporter.setCustomKey("device_model", deviceModel);
        crashReporter.setCustomKey("device_brand", deviceBrand);
        crashReporter.setCustomKey("country", country);
        crashReporter.setCustomKey("online", "" + online);
    }

    /**
     * The ID is kept even if sending fails; the message goes through GameBridge.sendTrackingJson
     * under route psUtil.
     */
    public static void setAppInstanceId(String appid) {
        appInstanceId = appid;
        try {
            JSONObject o = new JSONObject();
            o.put("route", "psUtil");
            o.put("action", "firebaseAppInstanceId");
            o.put("data", "" + appInstanceId);
            GameBridge.sendTrackingJson(o.toString());
        } catch (Exception ex) {

        }
    }

    /**
     * ts is added both as a callback and as a partner parameter; gid, cli and b match those in
     * trackCustomInstall.
     */
    public static void trackAdjustEvent(String refid, String eventToken, String created_at) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("refid", refid);
        adjustEvent.addPartnerParameter("gid", "22");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", AppUtil.getVersionCode() + "");
        adjustEvent.addCallbackParameter("ts", created_at);
        adjustEvent.addPartnerParameter("ts",created_at);
        Adjust.trackEvent(adjustEvent);
        Log.d("wordsearch", "Adjust: firing adjust event with refid::" + refid);
    }
}
