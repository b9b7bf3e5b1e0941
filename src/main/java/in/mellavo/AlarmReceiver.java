/*
 * Handles a scheduled alarm broadcast by deciding whether to post a local game notification, and
 * which one. onReceive sets up the shared helpers and reads a JSON payload from the intent's
 * "info" extra. It then works out from day-of-year numbers whether the player counts as current or
 * lapsed, and dispatches on the payload's "type" to one of the send methods. Each send method
 * picks a numeric notification type. configureNotification fills a WidgetBase with a widget id,
 * image resources and optional text from a JSON config, and sendNotification applies the app-open
 * and daily-cap checks, builds the Notification and posts it. Instance fields carry the
 * per-broadcast decision state between these calls, while counters and timestamps persist in the
 * "notifPrefs" SharedPreferences file.
 */
package in.mellavo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ironsource.sdk.mediation.R;

import in.mellavo.common.AppInitializer;
import in.mellavo.common.AppUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.ErrorReporter;
import in.mellavo.wordsearch.MainActivity;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * Becomes true once ErrorReporter initializes in onReceive; logException forwards exceptions
     * to ErrorReporter only while it is set.
     */
    public static boolean loggingEnabled = false;
    /**
     * Labels used in debug log lines; the analytics events use their own lowercase reason strings
     * such as "early_or_late" and "sent_recently".
     */
    public enum NotSentReason {
        SENT_RECENTLY, C_0, C_NO_MATCH, C_SENT_RECENTLY, L_0, L_NO_MATCH, L_SENT_RECENTLY, NO_LIVES, DB_GRANTED, PU_DIFFERENT, EARLY_OR_LATE
    }
    /**
     * Static flags set from outside through the setters below. When appLive is true and
     * appInBackground is false, sendNotification drops every send that is not exempted by
     * skipLimits. appLive also stops scheduleAppExit from ending the process.
     */
    private static boolean appLive = false;
    private static boolean appInBackground = false;
    /**
     * Stored by onReceive so the send methods and SharedPreferences helpers can reach it; it is
     * null until then.
     */
    private Context context = null;
    /**
     * Text overrides keyed by notification type as a decimal string, each an object holding "t"
     * for the title and "m" for the message; loaded by loadNotifConfig and read by
     * configureNotification.
     */
    private JSONObject notifConfig;

    /**
     * alarmType is the payload "type" that selects the send path; notifType is the notification
     * type that path picks, which in turn selects layout and images in configureNotification.
     */
    private int alarmType = 0;
    private int notifType = 0;
    /**
     * Analytics and click-tracking label: "C" plus the cohort for current players, "L" plus the
     * lapsed day count otherwise, e.g. "L4".
     */
    private String trackDay = "";
    private int lastLoginDay = 0;

    /**
     * cohort comes from getCurrentLevel and lastLoginDay from getLevelLimit. currentDay is the
     * zero-based day of the year, and lapsedDays is the whole days between the last login and
     * today.
     */
    private int cohort = 0;
    private int currentDay = 0;
    private int lapsedDays = 0;
    private boolean isCurrentPlayer = false;
    /**
     * When true, sendNotification skips both the app-open check and the daily cap. onReceive
     * resets it to false, and sendDailyRewardNotif sets it back to true.
     */
    private boolean skipLimits = true;

    public static void setAppInBackground(boolean app_in_background) {
        appInBackground = app_in_background;
    }

    public static void setAppLive(boolean app_live)
    {
        appLive = app_live;
    }

    /**
     * Shared game state obtained in onReceive; every eligibility flag and timestamp used by the
     * send methods is read from it.
     */
    GameState gameProgress;

    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        try
        {
            this.context = context;
            // Logging is switched on only if ErrorReporter initializes; a failure here is
            // swallowed so the alarm is still handled.
            try {
                ErrorReporter.initWithContext(context);
                loggingEnabled = true;
            }
            catch (Exception e) {}

            AppUtil.init(context);
            AppInitializer.init(context);

            // The helpers receive the context before GameState.getInstance is called, and
            // gameProgress must be set before loadNotifConfig reads from it below.
            GameState.setContext(context);
            AppUtils.setContext(context);
            Analytics.setContext(context);
            gameProgress = GameState.getInstance();

            Bundle bundle = receivedIntent.getExtras();
            // A missing extras bundle or "info" string is reported as an analytics event and the
            // alarm is dropped; these early returns also skip scheduleAppExit at the end of the
            // method.
            if(bundle == null)
            {
                Analytics.forceUpdate("local", "bundle_null", "", "", "", "", "", "1", "");
                return;
            }

            String dataString = bundle.getString("info");
            if(dataString == null)
            {
                Analytics.forceUpdate("local", "info_null", "", "", "", "", "", "1", "");
                return;
            }

            // Loaded before any send method runs, because configureNotification reads notifConfig
            // for every notification type.
            loadNotifConfig(); // load notif config to decide what to send.

            JSONObject dataObj = new JSONObject(dataString);

            String setTime = "";

            // getInt throws if "type" is absent, and the outer catch logs that; "setTime" is
            // optional and is only echoed into the alarm_received event.
            alarmType = dataObj.getInt("type");
            try {
                if (dataObj.has("setTime") && dataObj.getString("setTime") != null) {
                    setTime = dataObj.getString("setTime");
                }
            }
            catch (Exception e)
            {
                setTime = "";
                ErrorReporter.logException(e);
            }

            Analytics.forceUpdate("local", "alarm_received", setTime, "", "" + alarmType, "", "", "1", "");
            Log.i("wordsearch", "notif: alarm received: " + alarmType);

            // Limits apply by default for this broadcast; only the daily reward path turns them
            // off again.
            skipLimits = false;

            lastLoginDay = gameProgress.getLevelLimit();
            cohort = gameProgress.getCurrentLevel();

            // getDayOfYear is lowered by one to a zero-based day. lapsedDays counts the full days
            // strictly between the last login and today: lastLoginDay 100 with currentDay 105
            // gives 105 - 100 - 1 = 4.
            currentDay = AppUtils.getDayOfYear();
            currentDay -= 1;

            lapsedDays = currentDay - lastLoginDay - 1;

            // Wraps across the year end: lastLoginDay 360 with currentDay 2 gives 2 - 360 - 1 =
            // -359, and adding 365 gives 6.
            if(lapsedDays < 0)
            {
                lapsedDays = lapsedDays + 365;
            }

            // Current means no recorded login day (0), a login today or yesterday, or yesterday
            // across the year boundary. For example, lastLoginDay 364 with currentDay 0 gives -365
            // + 365 = 0 lapsed days.
            isCurrentPlayer = ((lastLoginDay == 0) || (lastLoginDay == currentDay)
                                    || (lastLoginDay == currentDay -1) || (lapsedDays == 0));

            if(isCurrentPlayer)
            {
                trackDay = "C" + cohort;
            }
            else
            {
                trackDay = "L" + lapsedDays;
            }

            Log.d("wordsearch", "notif: lastLogin" + lastLoginDay + ", curDay" + currentDay + ", lapsedDays" + lapsedDays + ", curPlayer" + isCurrentPlayer + ", trackDay" + trackDay);

            // Quiet hours: from 23:00 through 06:59 local time nothing is sent, and the skip is
            // reported as early_or_late with the trackDay label already worked out.
            int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if(hr >= 23 || hr < 7)
            {
                Log.d("wordsearch", "notif: NO-NOTIF :: " + NotSentReason.EARLY_OR_LATE);
                Analytics.forceUpdate("local", "not_sent", trackDay, "", "" + alarmType, "", "early_or_late", "1", "");
                return;
            }

            // send an event for analysis
            Analytics.forceUpdate("local", "trigger_notif", trackDay, "", "" + alarmType, "", "", "1", "");
            Log.d("wordsearch", "notif: notif params: " + lastLoginDay + ": " + cohort + ": " + currentDay + ": " + lapsedDays + ": " + isCurrentPlayer + ": " + trackDay);

            // Types 1 (hint) and 3 (country) go through the 12-hour gate, 2 through the weekday
            // event check, 4 through the quest check, 5 always tries the daily reward, and 6 and 7
            // depend on the event expiry; any other value does nothing.
            switch(alarmType)
            {

                case 1:
                    sendHintNotif();
                    break;

                case 2:
                    sendEventStartTrigger();
                    break;

                case 3:
                    sendCountryNotif();
                    break;

                case 4:
                    sendDailyQuestTrigger();
                    break;

                case 5:
                    sendDailyRewardNotif();
                    break;

                case 6:
                    sendEventEndNotif();
                    break;

                case 7:
                    sendEventEndedNotif();
                    break;

                default:
                    // do nothing
                    break;
            }
        }
        catch(Exception e)
        {
            // Any exception from parsing, preferences or sending ends up here and is logged, after
            // which control continues to scheduleAppExit.
            logException(e);
            Log.i("wordsearch", "notif: exception " + e.getMessage());
        }

        scheduleAppExit();

    }

    private void scheduleAppExit()
    {
        // Two minutes in milliseconds. appLive is checked both now and when the Timer task fires,
        // so System.exit(0) runs only if the app did not become live in the meantime.
        long delay = 2 * 60 * 1000L;
        Log.d("wordsearch", "exit application :: appLive: " + appLive);
        if(!appLive)
        {
            Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    try
                    {
                        if(!appLive)
                        {
                            Log.i("wordsearch", "exit application");
                            System.exit(0);
                        }
                    }
                    catch (Exception e)
                    {
                        logException(e);
                    }
                }
            }, delay);
        }
    }



    /**
     * Daily reward alarms set skipLimits, so type 9 is posted even while the app is in the
     * foreground or the day's cap of 4 has been reached.
     */
    private void sendDailyRewardNotif()
    {
        skipLimits = true;
        notifType = 9;
        WidgetBase widget = new WidgetBase(context);
        widget = configureNotification(notifType, widget);
        sendNotification(widget);
    }

    private void sendEventStartNotif()
    {

        // Event notifications need isWhatsNewVisible. After that, Friday with isWhatsNewSeenEver
        // sends type 11, and Saturday with isWhatsNewSeenUser sends type 12; the Friday branch is
        // tested first, and any other combination only logs.
        if(!gameProgress.isWhatsNewVisible()) // do not send notifs if not wisdom tournament variant.
        {
            Log.d("wordsearch", "notif: not in wisdom tournament variant: " + notifType);
            return;
        }

        int wkday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        if (gameProgress.isWhatsNewSeenEver() && (wkday == Calendar.FRIDAY)) {
            notifType = 11;
            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
        } else if (gameProgress.isWhatsNewSeenUser() && (wkday == Calendar.SATURDAY)) {
            notifType = 12;
            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
        } else {
            Log.d("wordsearch", "notif: not friday or not saturday or event hasn't started for user or not puzzle eligible: " + notifType + " " + wkday + " " + gameProgress.isWhatsNewSeenUser() + " " + gameProgress.isWhatsNewSeenEver());
            return;
        }
    }

    private void sendDailyQuestNotif()
    {
        // Quest type 15 is sent only to current players whose isQuestNotified flag is set and
        // whose daily quest is still incomplete; otherwise nothing is sent or logged.
        if (isCurrentPlayer && gameProgress.isQuestNotified() && (!gameProgress.isDailyQuestComplete())) {
            notifType = 15;
            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
        }
    }

    private void sendEventEndNotif()
    {
        if(!gameProgress.isWhatsNewVisible()) // if not visible, return.
        {
            return;
        }

        // Timestamps are in seconds, so 4 * 3600 moves the threshold four hours before expiry. An
        // expiry of 100000 gives 85600, and any time from then on sends type 13. An expiry of 0
        // means no event end is stored, so nothing is sent.
        long expire = gameProgress.getWhatsNewExpireTime() - (long)(4*3600);
        long start = AppUtil.getCurrentTimeSeconds();

        // raise alarm if event is about to complete within 4 hour.
        if(gameProgress.getWhatsNewExpireTime() != 0 && start >= expire)
        {
            notifType = 13;

            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
        }
        else
        {
            Log.d("wordsearch", "notif: event end timestamp is 0 or current timestamp is not greater than end time " + expire);
        }
    }

    private void sendEventEndedNotif()
    {
        if(!gameProgress.isWhatsNewVisible())
        {
            Log.d("wordsearch", "notif: not in wisdom tournament variant: " + notifType);
            return;
        }

        // Sends type 14 once the current time reaches the stored expiry; as above, an expiry of 0
        // suppresses it.
        long expire = gameProgress.getWhatsNewExpireTime();
        long now = AppUtil.getCurrentTimeSeconds();

        // raise alarm once the event has ended.
        if(expire != 0 && now >= expire)
        {
            notifType = 14;

            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
        }
        else
        {
            Log.d("wordsearch", "notif: event end timestamp is 0 or current timestamp is not greater than end time " + expire);
        }
    }

    /**
     * Thin entry points called from the onReceive switch; the hint and country alarms share the
     * same 12-hour gate.
     */
    void sendDailyQuestTrigger()
    {
        sendDailyQuestNotif();
    }

    void sendEventStartTrigger()
    {
        sendEventStartNotif();
    }

    void sendHintNotif()
    {
        sendIfNotSentRecently();
    }

    void sendCountryNotif()
    {
        sendIfNotSentRecently();
    }

    void sendIfNotSentRecently()
    {
        // don't send if recently sent, daily notif tracker
        long dailynotiftime = getLastDailyNotifTime();
        // last_daily_notif defaults to 0, so the very first check always passes. With a stored
        // 1000, a check at 40000 is blocked (39000 < 43200 seconds) and one at 50000 proceeds. The
        // stamp is refreshed only after an actual post for alarm types 1 or 3.
        long currenttime = AppUtil.getCurrentTimeSeconds();
        if( (currenttime - dailynotiftime) < (12 * 60 * 60)) // 12 hr timer
        {
            Analytics.forceUpdate("local", "not_sent", trackDay, "", "" + alarmType, "", "sent_recently", "1", "");
            Log.d("wordsearch", "notif: NO-NOTIF ::" + NotSentReason.L_SENT_RECENTLY + " NOTIF-TYPE :: " + trackDay);
            return;
        }
        else
        {
            // Current players get the mixed schedule in sendScheduledNotif; lapsed players get the
            // day-based schedule in sendLapsedNotif.
            if(isCurrentPlayer)
            {
                sendScheduledNotif();
            }
            else
            {
                sendLapsedNotif();
            }
        }
    }

    void sendScheduledNotif()
    {
        WidgetBase widget = new WidgetBase(context);
        boolean dailyReward = false;

        // daily reward notif while the daily reward window is open
        if((gameProgress.isDailyRewardVideo()))
        {
            long timestamp = AppUtil.getCurrentTimeSeconds();

            if(timestamp >= gameProgress.getDailyRewardTime() && timestamp < (gameProgress.getDailyRewardTime() + 24 * 60 * 60))
            {
                if(gameProgress.isDailyRewardRedeemed()){
                    notifType = 4;
                }

                else if(gameProgress.getDailyRewardCount() % 2 == 1){
                    notifType = 5;
                }

                else{
                    notifType = 6;
                }
                dailyReward = true;
            }
        }

        boolean dailyChallenge = false;
        // Second priority: daily challenge copies alternate through the stored
        // last_sent_dc_notif_type. A stored 0 gives copy 7 and saves 1, so the next call gives
        // copy 8 and saves 0. The flag is saved before sendNotification runs its checks, so it
        // flips even when that call does not post.
        if(!dailyReward && gameProgress.isDailyChallengeNotifSent())
        {
            widget = new DailyChallengeWidget(context);
            dailyChallenge = true;
            if(getLastDcNotifType() == 0)
            {
                notifType = 7;
                Log.d("wordsearch", "notif: dc notif copy 1");
            }
            else
            {
                notifType = 8;
                Log.d("wordsearch", "notif: dc notif copy 2");
            }
            saveLastDcNotifType(notifType == 7 ? 1 : 0);
        }

        // Fallback when neither reward nor challenge applies: country alarms (type 3) use copy 9,
        // and every other alarm type reaching here uses 10.
        if(!dailyReward && !dailyChallenge)
        {
            if(alarmType == 3)
            {
                 notifType = 9;
            }
            else
            {
                notifType = 10;
            }

        }


        widget = configureNotification(notifType, widget);
        sendNotification(widget);
        Log.d("wordsearch", "notif: sending C notif: " + notifType);
    }

    void sendLapsedNotif()
    {
        // From day 27 on, the schedule repeats every 14 days. Slot 0 (days 27, 41, 55, ...) sends
        // the daily challenge or the hint, slot 7 (days 34, 48, ...) sends the hint, and any other
        // day is reported as no_match.
        if(lapsedDays >= 27)
        {
            // after day 27 notifs repeat in a two week cycle
            int n = 27;
            int validSlot = (lapsedDays - n) % 14;
            if(validSlot == 0)
            {
                if(gameProgress.isDailyChallengeNotifLater())
                {
                    if(getLastDcNotifType() == 0)
                    {
                        notifType = 7;
                    }
                    else
                    {
                        notifType = 8;
                    }
                }
                else
                {
                    notifType = 1;
                }
            }
            else if (validSlot == 7)
            {
                notifType = 1;
            }
            else
            {
                Analytics.forceUpdate("local", "not_sent", trackDay, "", "" + alarmType, "", "no_match", "1", "");
                Log.d("wordsearch", "notif: NO-NOTIF ::" + NotSentReason.L_NO_MATCH + " NOTIF-TYPE :: " + trackDay);
                return;
            }
        }
        else
        {
            // Before day 27 each listed day maps to a fixed type. Days 0, 15 to 21 and 26 return
            // without sending or reporting anything. Days 3, 8 and 11 set type 5 only when
            // isDailyRewardVideo holds.
            switch(lapsedDays)
            {
                case 3:
                case 8:
                case 11:
                    if(gameProgress.isDailyRewardVideo())
                    {
                        notifType = 5;
                    }
                    break;

                case 4:
                case 9:
                case 22:
                    notifType = 1;
                    break;

                case 25:
                    notifType = 2;
                    break;

                case 1:
                case 6:
                case 12:
                case 24:
                    notifType = 1;
                    break;

                case 5:
                    notifType = 3;
                    break;

                case 2:
                case 7:
                case 13:
                case 23:
                    // On daily challenge days the copies alternate between 7 and 8, as in
                    // sendScheduledNotif, when isDailyChallengeNotifLater holds; otherwise the
                    // hint type 1 is used.
                    if(gameProgress.isDailyChallengeNotifLater())
                    {
                        if(getLastDcNotifType() == 0)
                        {
                            notifType = 7;
                        }
                        else
                        {
                            notifType = 8;
                        }
                    }
                    else
                    {
                        notifType = 1;
                    }
                    break;

                case 10:
                case 14:
                    notifType = 2;
                    break;

                default:    // don't send notif on other days.
                    return;
            }

        }

        // Types 1, 2, 3, 5 and 9 post a plain WidgetBase, and 7 and 8 post a DailyChallengeWidget.
        // Any other notifType value posts nothing; on days 3, 8 or 11 without the reward video,
        // notifType still holds whatever value it had before.
        if(notifType == 1 || notifType == 2 || notifType == 3 || notifType == 5 || notifType == 9)
        {
            WidgetBase widget = new WidgetBase(context);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
            Log.d("wordsearch", "notif: sending L notif: " + notifType);
        }
        else if(notifType == 7 || notifType == 8)
        {
            WidgetBase widget = new DailyChallengeWidget(context);
            // The alternation flag flips here, before sendNotification runs its checks.
            saveLastDcNotifType(notifType == 7 ? 1 : 0);
            widget = configureNotification(notifType, widget);
            sendNotification(widget);
            Log.d("wordsearch", "notif: sending L notif: " + notifType);
        }
    }

    /**
     * Sets the analytics widget id and the drawable resource ids for the given type; a type
     * without a case keeps whatever the widget already holds. Types 9 and 10 share the "brain" id
     * but differ in month and large images.
     */
    private WidgetBase configureNotification(int type, WidgetBase notif)
    {
        switch(type)
        {
            case 1:
                notif.setWidgetId("hint");
                notif.setBackgroundImage(2131165417);
                notif.setDayImage(2131165439);
                notif.setMonthImage(2131165455);
                notif.setLargeImage(2131165461);
                notif.setLogoImage(2131165418);
                break;

            case 2:
                notif.setWidgetId("puzzle");
                notif.setBackgroundImage(2131165417);
                notif.setDayImage(2131165440);
                notif.setMonthImage(2131165456);
                notif.setLargeImage(2131165462);
                notif.setLogoImage(2131165419);
                break;

            case 9:
                notif.setWidgetId("brain");
                notif.setBackgroundImage(2131165417);
                notif.setDayImage(2131165441);
                notif.setMonthImage(2131165458);
                notif.setLargeImage(2131165464);
                notif.setLogoImage(2131165419);
                break;

            case 10:
                notif.setWidgetId("brain");
                notif.setBackgroundImage(2131165417);
                notif.setDayImage(2131165441);
                notif.setMonthImage(2131165457);
                notif.setLargeImage(2131165463);
                notif.setLogoImage(2131165419);
                break;

            case 3:
                notif.setWidgetId("country");
                notif.setBackgroundImage(2131165417);
                notif.setDayImage(2131165438);
                notif.setMonthImage(2131165454);
                notif.setLargeImage(2131165460);
                notif.setLogoImage(2131165419);
                break;

            case 4:
                notif.setBackgroundImage(2131165427);
                notif.setLogoImage(2131165418);
                notif.setWidgetId("daily_reward_milestone");
                notif.setDayImage(2131165430);
                notif.setMonthImage(2131165433);
                notif.setLargeImage(2131165436);
                break;

            case 5:
                notif.setBackgroundImage(2131165427);
                notif.setLogoImage(2131165418);
                notif.setWidgetId("daily_reward_1");
                notif.setDayImage(2131165428);
                notif.setMonthImage(2131165431);
                notif.setLargeImage(2131165434);
                break;

            case 6:
                notif.setBackgroundImage(2131165427);
                notif.setLogoImage(2131165418);
                notif.setWidgetId("daily_reward_2");
                notif.setDayImage(2131165429);
                notif.setMonthImage(2131165432);
                notif.setLargeImage(2131165435);
                break;

            case 7:
                notif.setBackgroundImage(2131165420);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("daily_challenge_1");
                notif.setDayImage(2131165421);
                notif.setMonthImage(2131165423);
                notif.setLargeImage(2131165425);
                break;

            case 8:
                notif.setBackgroundImage(2131165420);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("daily_challenge_2");
                notif.setDayImage(2131165422);
                notif.setMonthImage(2131165424);
                notif.setLargeImage(2131165426);
                break;

            case 11:
                notif.setBackgroundImage(2131165443);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("event_start");
                notif.setDayImage(2131165444);
                notif.setMonthImage(2131165446);
                notif.setLargeImage(2131165450);
                break;

            case 12:
                notif.setBackgroundImage(2131165443);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("event_motivation");
                notif.setDayImage(2131165444);
                notif.setMonthImage(2131165449);
                notif.setLargeImage(2131165453);
                break;

            case 13:
                notif.setBackgroundImage(2131165443);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("event_about_to_end");
                notif.setDayImage(2131165444);
                notif.setMonthImage(2131165447);
                notif.setLargeImage(2131165451);
                break;

            case 14:
                notif.setBackgroundImage(2131165443);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("event_end");
                notif.setDayImage(2131165445);
                notif.setMonthImage(2131165448);
                notif.setLargeImage(2131165452);
                break;

            case 15:
                notif.setBackgroundImage(2131165427);
                notif.setLogoImage(2131165419);
                notif.setWidgetId("daily_quest");
                notif.setDayImage(2131165442);
                notif.setMonthImage(2131165459);
                notif.setLargeImage(2131165465);
                break;

        }

        // A config entry with both "t" and "m" switches the widget to version 1, the text layout,
        // and copies the title and message. A missing entry or a parse error selects version 2,
        // the image layout. An entry lacking either key leaves the widget's version untouched.
        String configId = Integer.toString(type);

        if(notifConfig.has(configId)) {
            try {
                JSONObject config = notifConfig.getJSONObject(configId);
                Log.d("wordsearch", "notif: notif config:" + config.has("t") + " " + config.has("m"));
                if (config.has("t") && config.has("m")) {
                    notif.setWidgetVersion(1);
                    notif.setTitle(config.getString("t"));
                    notif.setDescription(config.getString("m"));
                }
            }
            catch (Exception e){
                notif.setWidgetVersion(2);
                ErrorReporter.logException(e);
                Log.d("wordsearch", "Error while setting text notif parasm");
            }
        }
        else {
            notif.setWidgetVersion(2);
        }

        return notif;
    }

    /**
     * Only hint (1) and country (3) alarms refresh last_daily_notif, matching the alarms gated by
     * sendIfNotSentRecently; posts for other types leave the 12-hour timer as it was.
     */
    private void updateLastDailyNotifTime()
    {
        switch (alarmType)
        {
            case 1:
            case 3:
                break;

            default:
                return;
        }

        // Update the last daily notif time
        long time = AppUtil.getCurrentTimeSeconds();
        Log.d("wordsearch", "notif: sent recently updated: " + time);
        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        pref.edit().putLong("last_daily_notif", time).apply();
    }

    private long getLastDailyNotifTime()
    {
        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        long time = pref.getLong("last_daily_notif", 0);
        return time;
    }

    /**
     * Alternation flag for daily challenge copies: 0, which is also the default, means copy 7 is
     * next, and 1 means copy 8.
     */
    private int getLastDcNotifType()
    {
        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        int type = pref.getInt("last_sent_dc_notif_type", 0);
        return type;
    }

    private void saveLastDcNotifType(int dc_notif_type)
    {
        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        pref.edit().putInt("last_sent_dc_notif_type", dc_notif_type).apply();
    }


    /**
     * Per-day counter keyed by a dd/MM/yyyy string; when the stored date is not today, the count
     * restarts from 0 before adding one. A fresh install (count -1, date 01/01/2000) therefore
     * records 1. Every post is counted here, including posts that bypassed the cap.
     */
    private void incrementTimesSent()
    {
        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        int times_sent = pref.getInt("times_sent", -1);
        String date_sent = pref.getString("date_sent", "01/01/2000");

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String cur_date = dateFormat.format(calendar.getTime());

        times_sent = (date_sent.equals(cur_date)) ? times_sent : 0;
        times_sent++;
        Log.d("wordsearch", "notif: notif limit: times sent on " + cur_date + " is " + times_sent);
        pref.edit().putString("date_sent", cur_date).putInt("times_sent", times_sent).apply();
    }

    /**
     * Returns true only when at least 4 posts were counted and that count belongs to today's date;
     * a count from an earlier day never blocks.
     */
    private boolean isSendLimitReached()
    {
        // at most 4 notifs are sent per day
        int limit = 4;

        SharedPreferences pref = context.getSharedPreferences("notifPrefs", context.MODE_PRIVATE);
        int times_sent = pref.getInt("times_sent", -1);
        String date_sent = pref.getString("date_sent", "01/01/2000");

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String cur_date = dateFormat.format(calendar.getTime());

        if(times_sent >= limit && date_sent.equals(cur_date))
        {
            Log.d("wordsearch", "notif: notif limit: " + limit + ", times sent on " + date_sent + " is " + times_sent + ", limit reached");
            return true;
        }
        Log.d("wordsearch", "notif: notif limit: " + limit + ", times sent on " + date_sent + " is " + times_sent + ", limit reached not reached");
        return false;
    }

    private Notification buildNotification(PendingIntent pendingIntent, WidgetBase widget)
    {
        Notification notification = null;

        // Version 1 widgets become plain text notifications; any other version goes through the
        // custom RemoteViews layout.
        if(widget.getWidgetVersion() == 1)
        {
            notification = buildCompatNotification(pendingIntent, widget);
        }
        else
        {
            notification = buildCustomNotification(pendingIntent, widget);
        }

        return notification;
    }

    private Notification buildCustomNotification(PendingIntent pendingIntent, WidgetBase widget)
    {
        String title = widget.getTitle();
        String message = widget.getDescription();

        Bitmap notifImage = widget.getPreviewBitmap();
        int smallIcon = widget.getWidgetLayout();

        RemoteViews large = widget.buildLargeLayout();
        RemoteViews small = widget.buildSmallLayout();

        Notification notif;

        // Below Jelly Bean the custom path falls back to the text builder, so such devices always
        // get the title and message version.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            notif = buildCompatNotification(pendingIntent, widget);
        }
        else
        {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(notifImage)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true);

            // On Android O and later, a notification without a channel id is not shown, so the
            // same channel that sendNotification registers is attached here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                builder.setChannelId(AppInfo.channelId);
            }

            // if android N+ then support custom content view
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if(large != null) {
                    builder.setCustomContentView(large);
                }
                if(small != null) {
                    builder.setCustomBigContentView(small);
                }
                notif = builder.build();
            }
            else
            {
                // before N the big view is set on the built notification
                if(large != null) {
                    builder.setContent(large);
                }
                notif = builder.build();
                if(small != null) {
                    notif.bigContentView = small;
                }
            }
        }

        return notif;
    }

    private Notification buildCompatNotification(PendingIntent pendingIntent, WidgetBase widget)
    {
        // Title and message come from the config applied in configureNotification. BigTextStyle
        // shows the full message when the notification is expanded, and auto-cancel removes the
        // notification once it is tapped.
        String title = widget.getTitle();
        String message = widget.getDescription();

        Bitmap notifImage = widget.getPreviewBitmap();

        android.util.Log.d("wordsearch", "notif: title and message:" + title + " " + message);

        NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, AppInfo.channelId);

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(notifImage);
        builder.setSmallIcon(2131558402);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);

        // The channel id is already passed to the builder's constructor; setting it again here on
        // O and later keeps the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Choose the channel to display the notification on
            builder.setChannelId(AppInfo.channelId);
        }

        return builder.build();
    }

    private boolean sendNotification(WidgetBase widget)
    {
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is registered on every send on Android O and later; registering an existing
        // channel id again does not create a second channel.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (notifManager != null))
        {
           NotificationChannel mChannel =
                    new NotificationChannel(AppInfo.channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            notifManager.createNotificationChannel(mChannel);
        }

        String type = ""+alarmType;
        // Labels the analytics events and click extras: "text" for version 1 widgets and "image"
        // for all others.
        String pic_type = widget.getWidgetVersion() == 1 ? "text" : "image";

        // Unless skipLimits is set, nothing is posted while the app is live and in the foreground,
        // and the skip is reported as app_open.
        if (!skipLimits && appLive && !appInBackground)
        {
            Log.i("wordsearch", "notif: " + " Not sending notif as the app is open");
            Analytics.forceUpdate("local", "not_sent", trackDay, widget.getWidgetId(), "" + type, pic_type, "app_open", "1", "");
            return false;
        }

        // verify at this point that we are allowed to send notifs.
        String status = "not_blocked";

        // Notifications disabled for the app do not stop the post. The status only turns the final
        // analytics event from sent into not_sent with reason trackBlock.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notifManager != null)
        {
            boolean notifs_enabled = notifManager.areNotificationsEnabled();

            if(!notifs_enabled)
            {
                // track this scenario
                Log.d("wordsearch", "notif: System notification status - blocked in this device :'-(");
                status = "game_blocked";
            }
        }

        // The daily cap of 4 applies only when skipLimits is false, so daily reward alarms bypass
        // it.
        if (!skipLimits && isSendLimitReached())
        {
            Analytics.forceUpdate("local", "not_sent", trackDay, widget.getWidgetId(), "" + type, pic_type, "limit_reached", "1", "");
            return false;
        }

        Intent notifIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses an existing MainActivity on top of the task instead of stacking
        // another one. The extras carry the origin, trackDay, widget id, alarm slot and text or
        // image variant for click tracking.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("from", "local");
        bundle.putString("day", trackDay);
        bundle.putString("notifName", widget.getWidgetId());
        bundle.putString("notifSlot", "" + alarmType);
        bundle.putString("textOrImage", pic_type);

        notifIntent.putExtras(bundle);
        Log.i("wordsearch", "notif: Click tracking - on send:" + trackDay + ":" + widget.getWidgetId() + ":" + alarmType + ":" + pic_type);

        // Seconds since the epoch, cast to int, give a request code that differs from second to
        // second, so PendingIntents created at different times stay separate. From M onward the
        // PendingIntent is also marked immutable.
        int requestCode = (int)AppUtil.getCurrentTimeSeconds();
        PendingIntent pendingIntent = null;
        Notification notif;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            pendingIntent = PendingIntent.getActivity(context, requestCode, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(context, requestCode, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notif = buildNotification(pendingIntent, widget);

        // A fixed notification id means each new post replaces any earlier one from this receiver
        // still showing. The daily count and the 12-hour stamp are updated only after posting, so
        // declined sends consume neither.
        notifManager.notify(10022, notif);
        incrementTimesSent();
        updateLastDailyNotifTime();

        if (status.equals("game_blocked")) {
            Analytics.forceUpdate("local", "not_sent", trackDay, widget.getWidgetId(), "" + type, pic_type, "trackBlock", "1", "");
        } else {
            Analytics.forceUpdate("local", "sent", trackDay, widget.getWidgetId(), "" + type, pic_type, "", "1", "");
        }
        ErrorReporter.trackAlarmSent(trackDay, "" + type, widget.getWidgetId(), pic_type);

        return true;
    }

    private void loadNotifConfig()
    {
        try {
            // Starts from an empty config, so configureNotification falls back to image
            // notifications whenever loading stops early.
            notifConfig = new JSONObject("{}");

            // Nothing is loaded unless getTotalNumVisits is positive and getFirstPlayName is
            // non-empty.
            if (gameProgress.getTotalNumVisits() <= 0 || gameProgress.getFirstPlayName().equals("")) {
                return;
            }
            InputStream ins = null;

            boolean use_predefined = gameProgress.isUseLocalNotifs();

            // isUseLocalNotifs picks the source: a bundled Flutter asset, resolved to its lookup
            // key by FlutterLoader, or a plain file path read from storage.
            if (use_predefined) {
                FlutterLoader flutter_loader = FlutterInjector.instance().flutterLoader();
                String local_key = flutter_loader.getLookupKeyForAsset(gameProgress.getFirstPlayName());
                ins = context.getAssets().open(local_key);
            } else {
                File file_location = new File(gameProgress.getFirstPlayName());
                ins = new FileInputStream(file_location);
            }

            String json = AppUtils.readStream(ins);
            Log.d("wordsearch", "notif: json loaded for text notif " + json);

            // An empty file keeps the empty config.
            if (json.isEmpty()) {
                Log.d("wordsearch", "notif: json is empty");
                return;
            }
            notifConfig = new JSONObject(json);
            // If the file has a section keyed by the visit count, e.g. "3" for 3 visits, only that
            // section is kept; otherwise the whole top-level object serves as the per-type map.
            if (notifConfig.has(Integer.toString(gameProgress.getTotalNumVisits()))) {
                notifConfig = notifConfig.getJSONObject(Integer.toString(gameProgress.getTotalNumVisits()));
            }
            Log.d("wordsearch", "notif: text notif config " + notifConfig.toString());
        }
        catch(Exception ex)
        {
            // Any read or parse failure is only logged, and notifConfig keeps the value it was
            // last assigned.
            Log.d("wordsearch", "notif: exception while parsing json " + ex.toString());
        }
    }


    /**
     * Forwards to ErrorReporter only after it has initialized in onReceive; the exit timer's task
     * also sends its failures here.
     */
    private void logException(Exception e)
    {
        if(loggingEnabled) {
            ErrorReporter.logException(e);
        }
    }
}
