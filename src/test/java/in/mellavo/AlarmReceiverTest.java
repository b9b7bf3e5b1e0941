/*
 * Robolectric tests that call AlarmReceiver.onReceive directly with an alarm type, then read the
 * notification posted under id 10022 or the "local not_sent" reason in the log. Each test writes
 * the game's native data file and may seed the "notifPrefs" preferences, which hold the last send
 * time, the day's count and its date. It then checks the chosen copy through the tap intent's
 * extras. The setup sets the clock to wall time and the local hour to noon, and marks the app live
 * and in the background, so that only the state each test sets decides whether a notification is
 * posted.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.mellavo.common.AppUtil;
import in.mellavo.wordsearch.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void appLiveInTheBackgroundAtNoon() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.syncClock();
        // Noon keeps the hour check open; the limits test moves the hour to 2 to see it close, and
        // the next setup sets noon again.
        AppRun.localHour(12);
        // A live app never starts the receiver's exit timer.
        AlarmReceiver.setAppLive(true);
        // In the background, because an app in the foreground gets no notification and the
        // receiver logs app_open.
        AlarmReceiver.setAppInBackground(true);
    }

    /** Writes the game state; keys left out keep their defaults, as the game writes them all. */
    private static void gameState(String json) throws Exception {
        // Every key gets a default here, and given keys overwrite these by name, so "{\"ll\":0}"
        // changes only ll.
        JSONObject state = new JSONObject("{\"ll\":0,\"cl\":0,\"drv\":false,\"ssdqn\":false,\"idqc\":false,"
                + "\"sdcnc\":false,\"sdcnl\":false,\"wtv\":false,\"wtet\":0,\"uln\":true,\"fpn\":\"\",\"tnv\":0}");
        JSONObject given = new JSONObject(json);
        for (java.util.Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            state.put(key, given.get(key));
        }
        AppRun.writeFlutterFile("ws_native_data.json", state.toString());
    }

    /** The last login day for a player who has been away this many days. */
    private static int lastLoginDayFor(int lapsedDays) {
        // Example: on day 100 of the year, lapsed 4 gives 100 - 2 - 4 = 94; on day 3, lapsed 4
        // gives -3, which wraps to 362.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 2 - lapsedDays;
        return day > 0 ? day : day + 365;
    }

    private Notification receive(int type) {
        // Clearing first means the lookup returns null unless this very call posted, so an alarm
        // that is held back reads as null.
        notifications.cancelAll();
        // setTime is always the fixed "1" here; only type changes between alarms.
        Intent intent = new Intent(app, AlarmReceiver.class).putExtra("info", "{\"type\":" + type + ",\"setTime\":\"1\"}");
        new AlarmReceiver().onReceive(app, intent);
        return shadowOf(notifications).getNotification(10022);
    }

    private static boolean notSent(String reason) {
        // Matches any line logged so far in the test, so a reason logged by an earlier receive in
        // the same test also counts.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("local not_sent") && item.msg.contains(reason));
    }

    private SharedPreferences notifPrefs() {
        return app.getSharedPreferences("notifPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void anAlarmPostsItsImageNotificationThatOpensTheGame() throws Exception {
        gameState("{\"ll\":0}");
        Notification posted = receive(1);
        assertNotNull(posted);
        assertEquals(in.mellavo.AppInfo.channelId, posted.getChannelId());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("local", tap.getStringExtra("from"));
        assertEquals("brain", tap.getStringExtra("notifName"));
        assertEquals("1", tap.getStringExtra("notifSlot"));
        assertEquals("image", tap.getStringExtra("textOrImage"));
        assertEquals("C0", tap.getStringExtra("day"));
        assertNotNull(posted.contentView);
        // A post counts itself in times_sent; the limits test shows a count of 4 for today's date
        // holding the next ordinary post back.
        assertEquals(1, notifPrefs().getInt("times_sent", 0));
    }

    @Test
    public void lapsedPlayersGetTheCopyTheirDayGives() throws Exception {
        gameState("{\"ll\":" + lastLoginDayFor(4) + "}");
        assertEquals("hint", shadowOf(receive(3).contentIntent).getSavedIntent().getStringExtra("notifName"));
        // Each post leaves send records in notifPrefs that would hold the next one back as sent
        // recently, so they are cleared between cases.
        notifPrefs().edit().clear().apply();
        gameState("{\"ll\":" + lastLoginDayFor(5) + "}");
        assertEquals("country", shadowOf(receive(3).contentIntent).getSavedIntent().getStringExtra("notifName"));
        notifPrefs().edit().clear().apply();
        gameState("{\"ll\":" + lastLoginDayFor(16) + "}");
        // Sixteen days away matches no copy for type 3.
        assertNull(receive(3));

        // From day 27 on, a two-week cycle: days 27 and 41, and 34 between.
        for (int lapsed : new int[]{27, 34, 41}) {
            notifPrefs().edit().clear().apply();
            gameState("{\"ll\":" + lastLoginDayFor(lapsed) + "}");
            // Lapsed days 27, 34 and 41 each give the day extra "L" followed by that count.
            assertEquals("L" + lapsed, shadowOf(receive(1).contentIntent).getSavedIntent().getStringExtra("day"));
        }
        gameState("{\"ll\":" + lastLoginDayFor(30) + "}");
        notifPrefs().edit().clear().apply();
        // Day 30 falls between the cycle's days, so nothing posts and the receiver logs no_match.
        assertNull(receive(1));
        assertTrue(notSent("no_match"));
    }

    @Test
    public void limitsHoldNotificationsBack() throws Exception {
        gameState("{\"ll\":0}");
        // A daily post an hour ago blocks the next one, logged as sent_recently.
        notifPrefs().edit().putLong("last_daily_notif", AppUtil.getCurrentTimeSeconds() - 3600).apply();
        assertNull(receive(1));
        assertTrue(notSent("sent_recently"));

        // Thirteen hours back passes the recency check, so the count for today holds this one back
        // instead: four sends on today's date, in the same dd/MM/yyyy form, give limit_reached.
        notifPrefs().edit().putLong("last_daily_notif", AppUtil.getCurrentTimeSeconds() - 13 * 3600).apply();
        String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        notifPrefs().edit().putInt("times_sent", 4).putString("date_sent", today).apply();
        assertNull(receive(1));
        assertTrue(notSent("limit_reached"));
        // Type 5 still posts with the day's limit reached.
        assertNotNull("the daily reward posts regardless of limits", receive(5));

        notifPrefs().edit().clear().apply();
        AlarmReceiver.setAppInBackground(false);
        assertNull(receive(1));
        assertTrue(notSent("app_open"));
        AlarmReceiver.setAppInBackground(true);

        // At a local hour of 2 even type 5 is held back, logged as early_or_late.
        AppRun.localHour(2);
        assertNull(receive(5));
        assertTrue(notSent("early_or_late"));
    }

    @Test
    public void aTextConfigForTheDayGivesATextNotification() throws Exception {
        File config = AppRun.writeFlutterFile("notif_texts.json",
                "{\"3\":{\"10\":{\"t\":\"Puzzle time\",\"m\":\"Your words are waiting\"}}}");
        // The state points fpn at the config file's absolute path and sets tnv to 3 and uln to
        // false; the title and text then come from the file, and the tap extra says text instead
        // of image.
        gameState("{\"ll\":0,\"tnv\":3,\"uln\":false,\"fpn\":\"" + config.getAbsolutePath() + "\"}");
        Notification posted = receive(1);
        assertEquals("Puzzle time", "" + posted.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Your words are waiting", "" + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("text", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("textOrImage"));
    }

    @Test
    public void dailyChallengeCopiesAlternateAndTheFirstShowsTheDate() throws Exception {
        gameState("{\"ll\":0,\"sdcnc\":true}");
        Notification first = receive(1);
        assertEquals("daily_challenge_1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("notifName"));
        FrameLayout parent = new FrameLayout(app);
        // Applying the remote views into a throwaway parent inflates the layout, so the date
        // field's text can be read.
        TextView date = first.contentView.apply(app, parent).findViewById(R.id.module_1_date);
        assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), date.getText().toString());

        // Removing only the last send time lets the second alarm pass the recency check while the
        // count stays, and the copy moves on to daily_challenge_2.
        notifPrefs().edit().remove("last_daily_notif").apply();
        Notification second = receive(1);
        assertEquals("daily_challenge_2", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("notifName"));
    }

    @Test
    public void questAndEventAlarmsFollowTheGameState() throws Exception {
        gameState("{\"ll\":0,\"ssdqn\":true,\"idqc\":false}");
        assertEquals("daily_quest", shadowOf(receive(4).contentIntent).getSavedIntent().getStringExtra("notifName"));
        gameState("{\"ll\":0,\"ssdqn\":true,\"idqc\":true}");
        // With idqc true the quest alarm posts nothing.
        assertNull(receive(4));

        long now = AppUtil.getCurrentTimeSeconds();
        // An end time an hour ahead gives the about-to-end copy on type 6, while type 7 posts
        // nothing until the end time has passed, as set a minute back below.
        gameState("{\"ll\":0,\"wtv\":true,\"wtet\":" + (now + 3600) + "}");
        assertEquals("event_about_to_end", shadowOf(receive(6).contentIntent).getSavedIntent().getStringExtra("notifName"));
        assertNull(receive(7));
        gameState("{\"ll\":0,\"wtv\":true,\"wtet\":" + (now - 60) + "}");
        assertEquals("event_end", shadowOf(receive(7).contentIntent).getSavedIntent().getStringExtra("notifName"));
    }
}
