/*
 * Native helpers for a game whose UI runs in Flutter. They schedule and cancel local reminder
 * alarms that broadcast to AlarmReceiver, read and write files under the app data folder's
 * app_flutter directory, send JSON messages to the Dart side through FlutterBridge, and pass
 * Adjust purchase verification results back to Dart. Most methods read the static appContext, so
 * setContext must run before them; only setupDailyAlarms checks it for null. setupDailyAlarms
 * cancels request codes 1 to 7 except 5, then re-arms codes 1 to 4 as daily alarms and, when a
 * condition holds, codes 6 and 7 as one-shot alarms, while scheduleReminder owns code 5.
 */
package in.mellavo;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;

import in.mellavo.common.AppUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.ErrorReporter;
import in.mellavo.common.flutter.FlutterBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Each verifyPurchase call passes a fresh instance as the listener; instances hold no state of
 * their own and use only the static context.
 */
public class AppUtils implements OnADJPVerificationFinished{
    /**
     * Shared by every static method and null until setContext; the path, notification and alarm
     * methods dereference it without a check.
     */
    private static Context appContext;

    /**
     * The result arrives later in onVerificationFinished, which forwards the status to Dart.
     */
    public static void verifyPurchase(String productId, String receipt, String purchaseToken) {
        AdjustPurchase.verifyPurchase(productId, receipt, purchaseToken, new AppUtils());
    }

    /**
     * Returns false for every key and value.
     */
    public static boolean shouldSend(String key, String value) {
        return false;
    }

    /**
     * Removes the notifications this app has posted; alarms already scheduled stay in place and
     * can post new ones.
     */
    public static void cancelAllNotifications() {
        NotificationManager nm = (NotificationManager) AppUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Cancels the alarms with request codes from startIndex up to length minus one, skipping 5 so
     * the short reminder from scheduleReminder survives. Example: (1, 8) cancels codes 1, 2, 3, 4,
     * 6 and 7. A PendingIntent matches on request code and intent, not on extras, so this intent
     * without the info extra still finds the alarms setAlarm registered. The first exception is
     * reported and ends the loop, leaving the later codes scheduled.
     */
    private static void cancelPendingAlarms(int startIndex, int length) {
        Log.d("wordsearch", "notif: cancelling older pending alarms in range "+startIndex+":"+length);
        AlarmManager am = null;
        for(int i = startIndex; i < length; i++) {
            if(i != 5) {
                try {
                    Intent intent = new Intent(AppUtils.appContext, AlarmReceiver.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent alarmIntent;
                    // FLAG_IMMUTABLE exists from API 23 and newer Android releases require a
                    // mutability flag, so it is added whenever the platform has it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        alarmIntent = PendingIntent.getBroadcast(AppUtils.appContext, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    else
                        alarmIntent = PendingIntent.getBroadcast(AppUtils.appContext, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    am = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(alarmIntent);
                } catch (Exception ex) {
                    Analytics.forceUpdate("local", "alarm", ex.toString(), "fail_cancel", "", "", "", "", "");
                    Log.d("wordsearch", "notif: some error occured while cancelling alarms");
                    return;
                }
            }
        }
    }

    /**
     * Reads the whole stream as text in the platform default charset and appends a newline after
     * every line, including the last. On any exception it logs and returns the empty string,
     * dropping whatever was read so far.
     */
    public static String readStream(InputStream is) {
        String line = "";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String aux = "";
            while ((aux = in.readLine()) != null) {
                builder.append(aux);
                builder.append("\n");
            }
            in.close();
            line = builder.toString();
        } catch (Exception e) {
            Log.i("wordsearch", "game: convertStreamToString exception "+e.getMessage());
        }
        return line;
    }

    /**
     * Uses the device's default time zone and calendar; the result runs from 1 to 366.
     */
    public static int getDayOfYear() {
        Calendar c = Calendar.getInstance();
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        return dayOfYear;
    }

    /**
     * The parent of getFilesDir, which is the app's private data folder, given without a trailing
     * slash.
     */
    public static String getAppDataPath() {
        return AppUtils.appContext.getFilesDir().getParentFile().getAbsolutePath();
    }

    /** The file name in Flutter's documents folder. */
    public static String getFilePath(String name) {
        // Example: name save.json gives the data folder path followed by /app_flutter/save.json.
        return getAppDataPath()+"/app_flutter/"+name;
    }

    /**
     * Missing parent folders are created first; FileWriter then creates or truncates the file, so
     * data replaces any earlier contents. The platform default charset is used, and an IOException
     * goes to the caller.
     */
    public static void writeFile(String name, String data) throws IOException {
        File file = new File(getFilePath(name));
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data);
        }
    }

    /** Asks the Dart side to run the named function with the data. */
    public static void callJsFunction(String function, String data) {
        // The message uses route native and action callFunction; a failure while building or
        // sending it is reported to Crashlytics and not thrown.
        try {
            JSONObject o = new JSONObject();
            o.put("route", "native");
            o.put("action", "callFunction");
            o.put("function", function);
            o.put("data", data);
            FlutterBridge.sendOrQueue(o.toString(), false, true);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Example: bundleName main gives the data folder path followed by /app_flutter/flutter-main.
     */
    public static String getFlutterBundlePath(String bundleName) {
        return getAppDataPath()+"/app_flutter/flutter-"+bundleName;
    }

    /**
     * Both calls start background lookups; the Firebase ID later reaches Dart through
     * ErrorReporter.setAppInstanceId.
     */
    public static void refreshAnalytics() {
        AppUtil.fetchAdvertiserId();
        ErrorReporter.fetchAppInstanceId();
    }

    /**
     * Sets the one-shot code 5 alarm for about five seconds from now. Only hour, minute and second
     * are passed on, and setAlarm never moves code 5 to the next day. Near midnight the target
     * becomes an early time on the current date, which has already passed, and AlarmManager
     * delivers an alarm set in the past right away.
     */
    public static void scheduleReminder() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 5);
        setAlarm(5, cal.get(Calendar.HOUR_OF_DAY), 0, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }


    /**
     * Must be called before any method here that uses appContext.
     */
    public static void setContext(Context context) {
        AppUtils.appContext = context;
    }

    /**
     * Registers the broadcast alarm for request code code at hour:startMin:startSecs and replaces
     * any earlier alarm with that code. It returns true on every path that does not throw.
     */
    public static boolean setAlarm(int code, int hour, int weekend, int startMin, int startSecs) {
        Intent intent = new Intent(AppUtils.appContext, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The info extra carries the code and the scheduling time in seconds, and it is delivered
        // with the broadcast.
        JSONObject o = new JSONObject();
        try {
            o.put("type", code);
            o.put("setTime", Long.toString(AppUtil.getCurrentTimeSeconds()));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("info", o.toString());
        intent.putExtras(bundle);
        PendingIntent pi;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the broadcast
        // carries the latest info JSON.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pi = PendingIntent.getBroadcast(AppUtils.appContext, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pi = PendingIntent.getBroadcast(AppUtils.appContext, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // weekend is extra minutes, with whole hours carried. Example: 9:45 plus 30 gives 75
        // minutes, so the alarm is set for 10:15.
        if (weekend != 0) {
            startMin += weekend;
            if (startMin >= 60) {
                hour += startMin / 60;
                startMin %= 60;
            }
        }
        Calendar cal = Calendar.getInstance();
        // The check compares only hours and minutes, so a target in the current minute counts as
        // passed. Example: at 18:20, code 2 for 17:05 starts tomorrow, while code 5 stays on
        // today.
        int currdate = cal.get(Calendar.HOUR_OF_DAY);
        int currminute = cal.get(Calendar.MINUTE);
        if ((currdate == hour && currminute >= startMin) || (currdate > hour)) {
            if (code != 5) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Calendar is lenient by default, so an hour of 24 or more from the carry above rolls into
        // the next day. Example: 23:50 plus 30 gives hour 24 and minute 20, which becomes 00:20
        // tomorrow; the check above never adds a day in that case.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, startMin);
        cal.set(Calendar.SECOND, startSecs);
        AlarmManager alarmManager = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        // Code 5 fires once; every other code repeats about once a day from its first time.
        if (code == 5) {
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
        } else {
            // Inexact repeating lets the system batch deliveries, so
            // firing times drift. RTC alarms do not wake a sleeping device; they are delivered
            // when it next wakes.
            alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }

        Log.i("wordsearch", "notif: Setting up alarm in Android: " + code + " " + cal.getTime());

        return true;
    }

    /**
     * seconds is read as epoch milliseconds, and offsetMinutes is turned into milliseconds and
     * subtracted. Example: seconds 1,000,000,000 with offset 5 gives 999,700,000 ms. Only a target
     * later than now is scheduled, returning true; otherwise it returns false and leaves any
     * earlier alarm with that code untouched.
     */
    public static boolean setAlarmAtTime(int code, long seconds, int offsetMinutes) {
        Intent intent = new Intent(AppUtils.appContext, AlarmReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JSONObject o = new JSONObject();
        try {
            o.put("type", code);
            o.put("setTime", Long.toString(AppUtil.getCurrentTimeSeconds()));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("info", o.toString());
        intent.putExtras(bundle);
        PendingIntent pi;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pi = PendingIntent.getBroadcast(AppUtils.appContext, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pi = PendingIntent.getBroadcast(AppUtils.appContext, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds - offsetMinutes*60*1000);
        if (cal.compareTo(Calendar.getInstance()) > 0) {
            AlarmManager alarmManager = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);
            Log.i("wordsearch", "notif: Setting up alarm in Android: " + code + " " + cal.getTime());
            return true;
        }
        return false;
    }

    /**
     * Rebuilds every daily reminder from the saved game state. It returns early only when no
     * context has been set.
     */
    public static void setupDailyAlarms()
    {
        if(AppUtils.appContext == null)
        {
            Log.i("wordsearch", "notif: Context not set in setupDailyAlarm");
            return;
        }

        GameState state = null;
        try {
            if(!GameState.isContextSet())
                GameState.setContext(AppUtils.appContext);
            state = GameState.getInstance();
        } catch(Exception ex) {

        }
        // Cancels codes 1 to 4, 6 and 7 first, so alarms that are not re-armed below, such as 6
        // and 7 once the what's-new condition no longer holds, stop firing.
        cancelPendingAlarms(1, 8);
        // The round count becomes the minute of every daily alarm. Example: 12 rounds with
        // isNoVideo true gives code 1 at 9:42 (12 plus 30 extra minutes), code 2 at 17:12, code 3
        // at 13:12 and code 4 at 19:12.
        int startMin = state.getNumRounds();
        int noonAddition = state.isNoVideo() ? 9 : 13;
        int weekendAddition = state.isNoVideo() ? 30 : 0;
        int predatorHour = state.isNoVideo() ? 13 : 18;
        boolean scheduleWhatsNew = state.isWhatsNewVisible() &&  state.isWhatsNewSeenUser();

        setAlarm(1, noonAddition, weekendAddition, startMin, 0);
        setAlarm(2, 17, 0, startMin, 0);
        setAlarm(3, predatorHour, 0, startMin, 0);
        setAlarm(4, 19, 0, startMin, 0);
        if(scheduleWhatsNew) {
            // Times from GameState are epoch seconds. The reminder goes off 14400 seconds (four
            // hours) before expiry and a second alarm goes off at expiry, each only while still in
            // the future. With an expireTime of 0, the reminder time is negative and neither alarm
            // is set.
            long expireTime = state.getWhatsNewExpireTime();
            long reminderTime = expireTime - 14400;
            long currTime = AppUtil.getCurrentTimeSeconds();
            if(reminderTime != 0 && currTime < reminderTime)
                setAlarmAtTime(6, reminderTime*1000, 0);
            if(expireTime != 0 && currTime < expireTime)
                setAlarmAtTime(7, expireTime*1000, 0);
        }
    }

    @Override
    public void onVerificationFinished(ADJPVerificationInfo result) {
        String verifyStatus = "Not verified";
        if (result.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {
            verifyStatus = "Passed";
        } else if (result.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {
            verifyStatus = "Failed";
        }  else if (result.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {
            verifyStatus = "Unknown";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("route", "native");
            o.put("action", "adjustPurchaseVerification");
            o.put("status", verifyStatus);
            FlutterBridge.sendOrQueue(o.toString(), false, true);
        } catch (Exception e) {

        }
    }
}
