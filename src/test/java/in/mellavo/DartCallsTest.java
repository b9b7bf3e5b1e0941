/*
 * Calls the native side through the facebook, miniGames, gameSpecific and forwardToNative channels
 * and checks what follows. The checks cover messages sent to Dart, log lines, alarms scheduled and
 * Adjust events tracked. Alarms are read from Robolectric's shadow AlarmManager and keyed by the
 * request code of their PendingIntent. AppRun.localHour is called before launch where alarm times
 * are checked. The After hook clears the Facebook access token so one test's login is not seen by
 * the next.
 */
package in.mellavo;

import static in.mellavo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;

import in.mellavo.common.FacebookBridge;
import in.mellavo.common.UserManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DartCallsTest {
    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Keys every scheduled alarm by its PendingIntent request code; if two alarms share a code,
     * the later one in the shadow's list wins.
     */
    private static Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarmsByCode() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byCode = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    /**
     * Encodes the trigger time in local time as hour times 100 plus minute, dropping the date, so
     * 17:40 gives 1740 and 09:05 gives 905.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
    }

    @Test
    public void facebookLoginEndsInALoginResultAndPermissionsChooseReadOrPublish() {
        AppRun run = AppRun.launchReady();
        assertEquals(false, run.call("facebook", "a", "isLoggedIn"));
        // Login returns true at once; the outcome arrives later as a message.
        assertEquals(true, run.call("facebook", "a", "login", "p", "email,public_profile"));
        assertTrue(logged("login with read permissions [email, public_profile]"));
        assertEquals(true, run.call("facebook", "a", "login", "p", "publish_actions"));
        assertTrue(logged("login with publish permissions [publish_actions]"));
        // Both logins end in a login message with success -1, two in all.
        assertEquals(2, run.messages("{\"type\":\"login\",\"success\":-1,\"route\":\"facebook\"}").size());
        assertEquals(true, run.call("facebook", "a", "logout"));

        // With a current token set, isLoggedIn turns true and refreshToken reports that token and
        // its one permission.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", Set.of("email"), false));
        assertEquals(true, run.call("facebook", "a", "isLoggedIn"));
        run.call("facebook", "a", "refreshToken");
        assertEquals(1, run.messages("{\"type\":\"refreshToken\",\"accessToken\":\"token-1\",\"permissions\":\"email\"").size());
        FacebookBridge.requestProfile();
        AppRun.idle(1);
        // The profile request adds a third login message with success -1 to the two from the
        // logins above.
        assertEquals(3, run.messages("{\"type\":\"login\",\"success\":-1").size());
    }

    @Test
    public void miniGameActionsReachDart() {
        AppRun run = AppRun.launchReady();
        run.call("miniGames", "a", "objectRevealed", "objectIndex", 2, "score", 40);
        assertEquals(1, run.messages("{\"score\":40,\"objectIndex\":2}").size());
        run.call("miniGames", "a", "assetsDownloaded", "eventType", "hunt");
        assertEquals(1, run.messages("{\"eventType\":\"hunt\"}").size());
        // Each of these actions takes no arguments and should produce exactly one message naming
        // psMiniGamesObj followed by the action.
        String[] simple = {"handleMiniGamesData", "playInterstitial", "onPlayAnotherAction", "startRewardedVideo",
                "closeGame", "updatePSContentCheckAndDownloadStatus"};
        for (String action : simple) {
            run.call("miniGames", "a", action);
            assertEquals(action, 1, run.messages("\"function\":\"psMiniGamesObj." + action + "\"").size());
        }
        // The resp value holds one backslash; the expected text holds four, because it is escaped
        // once as a JSON string value and again inside the message's JSON.
        run.call("miniGames", "a", "respHandler", "resp", "a\\b");
        assertEquals(1, run.messages("\"function\":\"psMiniGamesObj.respHandler\",\"data\":\"a\\\\\\\\b\"").size());
        run.call("miniGames", "a", "initComplete", "gameName", "hunt");
        // initComplete reaches Dart under a different function name, with the game name as its
        // data.
        assertEquals(1, run.messages("\"function\":\"psMiniGamesObj.miniGameInitComplete\",\"data\":\"hunt\"").size());
    }

    @Test
    public void testNotificationAlarmPostsTheDailyRewardWhenItFires() {
        // Set before launch so the test alarm's time is computed against a fixed hour.
        AppRun.localHour(12);
        AppRun run = AppRun.launchReady();
        // This channel replies with the string "true", not a boolean.
        assertEquals("true", run.call("gameSpecific", "a", "sendTestNotif"));
        // Request code 5 holds the test alarm, due within six seconds of now.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmsByCode().get(5);
        assertTrue(alarm.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis() <= 6000);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Hands the alarm's saved intent straight to the receiver, as if the alarm had fired.
        new AlarmReceiver().onReceive(run.activity, fired);
        NotificationManager notifications = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(logged("Click tracking - on send:C0:brain:5:image"));
    }

    @Test
    public void dailyAlarmsFollowTheGameState() throws Exception {
        AppRun.localHour(12);
        // Written before launch so the state read at start-up already holds these values.
        AppRun.writeFlutterFile("ws_native_data.json", "{\"nrm\":40,\"nov\":false}");
        AppRun run = AppRun.launchReady();
        run.call("gameSpecific", "a", "setupDailyAlarm");
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByCode();
        // With this state, codes 1 to 4 fall at 13:40, 17:40, 18:40 and 19:40, and code 6 is not
        // scheduled.
        assertEquals(1340, hourOf(alarms.get(1)));
        assertEquals(1740, hourOf(alarms.get(2)));
        assertEquals(1840, hourOf(alarms.get(3)));
        assertEquals(1940, hourOf(alarms.get(4)));
        assertFalse(alarms.containsKey(6));

        // Expiry in epoch seconds, ten hours after now.
        long expiry = Calendar.getInstance().getTimeInMillis() / 1000 + 10 * 3600;
        AppRun.writeFlutterFile("ws_native_data.json",
                "{\"nrm\":40,\"nov\":true,\"wtv\":true,\"wtsu\":true,\"wtet\":" + expiry + "}");
        // Called again without a relaunch; the rewritten file changes the alarm times, so the
        // state is read anew.
        run.call("gameSpecific", "a", "setupDailyAlarm");
        alarms = alarmsByCode();
        assertEquals("9:30 and 40 minutes", 1010, hourOf(alarms.get(1)));
        assertEquals(1340, hourOf(alarms.get(3)));
        // Code 6 fires four hours before expiry and code 7 at expiry, both converted from seconds
        // to milliseconds.
        assertEquals((expiry - 4 * 3600) * 1000, alarms.get(6).getTriggerAtMs());
        assertEquals(expiry * 1000, alarms.get(7).getTriggerAtMs());
    }

    @Test
    public void adjustCallsReachTheAttributionServiceOncePerInstall() throws Exception {
        AppRun run = AppRun.launchReady();
        // The call replies "true" even though the verification is reported to Dart as Failed.
        assertEquals("true", run.call("gameSpecific", "a", "adjustPurchaseVerification", "sku", "coins", "purchaseToken", "t", "developerPayload", "p"));
        assertEquals(1, run.messages("{\"route\":\"native\",\"action\":\"adjustPurchaseVerification\",\"status\":\"Failed\"}").size());

        // Counts events tracked before this test so only the new ones are compared.
        int before = Adjust.trackedEvents.size();
        run.call("gameSpecific", "a", "adjustCustomInstall", "eventName", "install", "syncId", "sync-1", "refid", "ref-1");
        // A repeat with the same syncId adds no event; only the first counts.
        run.call("gameSpecific", "a", "adjustCustomInstall", "eventName", "install", "syncId", "sync-1", "refid", "ref-1");
        assertEquals(before + 1, Adjust.trackedEvents.size());
        AdjustEvent install = Adjust.trackedEvents.get(before);
        assertEquals("6zcoie", install.eventToken);
        assertEquals("sync-1", install.partnerParameters.get("syncid"));
        assertEquals("ref-1", GameState.getInstance().getTrackingReferrer());
        // A new syncId is tracked again, bringing the total to two.
        run.call("gameSpecific", "a", "adjustCustomInstall", "eventName", "install", "syncId", "sync-2", "refid", "ref-1");
        assertEquals(before + 2, Adjust.trackedEvents.size());

        // The duration value comes back as the callback parameter "ts", and refid as a partner
        // parameter.
        run.call("gameSpecific", "a", "adjustEvent", "eventName", "level", "duration", "1700000000", "eventToken", "tok9", "refid", "ref-1");
        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("tok9", event.eventToken);
        assertEquals("ref-1", event.partnerParameters.get("refid"));
        assertEquals("1700000000", event.callbackParameters.get("ts"));
    }

    @Test
    public void privacyDataAndUserChoicesReachDart() throws Exception {
        AppRun run = AppRun.launchReady();
        // The message string is passed on to Dart as the data of updateUserPrivacyDataFromDart,
        // escaped inside a JSON string.
        run.call("forwardToNative", "message", "{\"ccpa\":1}");
        assertEquals(1, run.messages("\"function\":\"gameSpecificObj.updateUserPrivacyDataFromDart\",\"data\":\"{\\\"ccpa\\\":1}\"").size());

        UserManager user = UserManager.getInstance();
        user.acceptPrivacyPolicy();
        user.updateAgeRange("18", "24");
        user.updateChosenCountry("IN");
        user.updateNameEmail("Asha", "asha@example.org");
        // Lets posted work run before the messages are counted.
        AppRun.idle(0);
        assertEquals(1, run.messages("{\"cmin\":\"18\",\"cmax\":\"24\"}").size());
        assertEquals(1, run.messages("{\"cc\":\"IN\"}").size());
        assertEquals(1, run.messages("{\"cn\":\"Asha\",\"ce\":\"asha@example.org\"}").size());
        // Exactly one message is the empty object, beside the three carrying age range, country,
        // and name with email.
        assertEquals(1, run.messages("{}").size());
    }
}
