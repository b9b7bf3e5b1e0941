/*
 * Launches the word-search activity and checks start-up. This covers reading the game state file,
 * the first-launch tracking hit, and routing each channel method to its handler. It also covers
 * queuing messages until Dart reports channelsReady, the work done on pause and resume, and
 * tracking of a notification click. Before each test isFirstLaunch is set to false, and after each
 * the battery timer is cancelled, so neither carries from one test into the next.
 */
package in.mellavo;

import static in.mellavo.AppRun.logCount;
import static in.mellavo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.CacheDispatcher;

import in.mellavo.common.AppUtil;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.wordsearch.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void freshProcess() {
        GameState.isFirstLaunch = false;
    }

    @After
    public void noBatteryTimerLeft() {
        GameBridge.cancelBatteryTimer();
    }

    /**
     * Clears notifPrefs and all posted notifications, then delivers a type-1 alarm intent straight
     * to AlarmReceiver and reports whether notification 10022 was posted; clearing first keeps an
     * earlier post or stored preference from deciding the result.
     */
    private static boolean alarmPosts(AppRun run) {
        run.activity.getSharedPreferences("notifPrefs", Context.MODE_PRIVATE).edit().clear().apply();
        NotificationManager notifications = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        new AlarmReceiver().onReceive(run.activity, new Intent().putExtra("info", "{\"type\":1}"));
        return org.robolectric.Shadows.shadowOf(notifications).getNotification(10022) != null;
    }

    @Test
    public void launchReadsTheGameStateFile() throws Exception {
        // Written before launch; the values below come back through GameState's getters.
        AppRun.writeFlutterFile("ws_native_data.json",
                "{\"nrm\":12,\"sid\":\"s-1\",\"tr\":\"ref-9\",\"dt\":true,\"surv2\":true}");
        AppRun.launch();
        GameState state = GameState.getInstance();
        assertEquals(12, state.getNumRounds());
        assertEquals("s-1", state.getSessionId());
        assertEquals("ref-9", state.getTrackingReferrer());
        assertTrue(state.isDarkTheme());
        assertTrue(state.isSurvey2Shown());
        // This launch logs no first_launch line.
        assertFalse(logged("first_launch"));
    }

    @Test
    public void firstLaunchPostsItsHitOverHttpAndSurvivesTheServersAbsence() throws Exception {
        AppRun.launch();
        assertTrue(logged("this is force update tracking first_launch start"));
        // The first Volley request in a fresh JVM gets the time AttributionTest's HTTP waits have.
        assertTrue(AppRun.waitFor(10, () -> logged("Controller:track;Action:sync error response")));
        // Every hit goes through one request queue, with one cache thread however many hits go.
        AppRun.launch();
        // More than one error line means both launches sent a hit, each failing with no server.
        assertTrue(AppRun.waitFor(10, () -> logCount("Controller:track;Action:sync error response") > 1));
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count());
    }

    @Test
    public void eachDartMethodReachesItsHandlerAndRepliesComeBack() {
        AppRun run = AppRun.launchReady();
        // Each channel answers an unknown action in its own way: mediation and pspn give false,
        // gameSpecific gives null, and an unknown method gives NOT_IMPLEMENTED.
        assertEquals(false, run.call("mediation", "a", "noSuchAction"));
        assertEquals(false, run.call("facebook", "a", "isLoggedIn"));
        assertEquals(true, run.call("miniGames", "a", "playInterstitial"));
        assertEquals(null, run.call("gameSpecific", "a", "noSuchAction"));
        assertEquals(true, run.call("forwardToNative", "message", "privacy-data"));
        assertEquals(false, run.call("pspn", "a", "noSuchAction"));
        assertEquals(DartExecutor.NOT_IMPLEMENTED, run.call("noSuchMethod"));
    }

    @Test
    public void messagesWaitForDartInOrderUnlessToldNotToQueue() {
        AppRun run = AppRun.launch();
        // Before channelsReady, the first message waits in a queue, the second is dropped, and
        // sendOrQueue with these flags queues as well.
        FlutterBridge.sendToFlutter("{\"n\":1}", true);
        FlutterBridge.sendToFlutter("{\"dropped\":true}", false);
        FlutterBridge.sendOrQueue("{\"n\":2}", false, true);
        assertTrue(run.messages().isEmpty());

        // channelsReady flushes the queue in the order the messages were added, leaving the
        // dropped one out.
        run.call("channelsReady");
        List<String> sent = run.messages();
        assertTrue(sent.indexOf("{\"n\":1}") < sent.indexOf("{\"n\":2}"));
        assertFalse(sent.contains("{\"dropped\":true}"));

        // Once Dart is ready, a send with false goes out at once and is the newest message.
        FlutterBridge.sendToFlutter("{\"n\":3}", false);
        assertEquals("{\"n\":3}", run.messages().get(run.messages().size() - 1));
    }

    @Test
    public void pauseAndResumeShareDataAndRunTheDarkThemeTimer() throws Exception {
        AppRun.localHour(12);
        AppRun.writeFlutterFile("ws_native_data.json", "{\"dt\":true}");
        AppRun run = AppRun.launchReady();
        // Pausing records a time within one second of now, sends shareDataBetweenGames and starts
        // the battery timer.
        run.controller.pause();
        assertTrue(Math.abs(MainActivity.getLastResult() - AppUtil.getCurrentTimeSeconds()) <= 1);
        assertEquals(1, run.messages("shareDataBetweenGames").size());
        assertTrue(logged("battery log: starting timer"));
        assertTrue("notifications go out while paused", alarmPosts(run));

        run.controller.resume();
        // Resuming cancels the timer, asks for shared data and later sends one processSharedData
        // reply.
        AppRun.idle(1);
        assertTrue(logged("battery log: cancelling timer"));
        assertFalse("and are held back while the game is open", alarmPosts(run));
        assertEquals(1, run.messages("gettingSharedData").size());
        assertTrue(AppRun.waitFor(() -> run.messages("processSharedData").size() == 1));

        run.call("facebook", "a", "login", "p", "email");
        // The result for request code 64206 is passed on to the Facebook callback manager, which
        // logs it.
        run.activity.startActivityForResult(new Intent(), 64206);
        org.robolectric.Shadows.shadowOf(run.activity).receiveResult(new Intent(), Activity.RESULT_OK, new Intent());
        assertTrue(logged("callback manager got activity result 64206"));

        run.controller.pause();
        // Baseline after the second pause, so destroy can be shown to add exactly one
        // cancellation.
        long cancelled = logCount("battery log: cancelling timer");
        run.controller.stop().destroy();
        assertEquals("destroy cancels the timer", cancelled + 1,
                logCount("battery log: cancelling timer"));
    }

    @Test
    public void notificationClickIsTrackedOnceDartIsReady() {
        // Notification extras on the launch intent; the click is tracked only after channelsReady,
        // with the day, name, slot and text-or-image values joined by colons.
        Intent intent = AppRun.launchIntent();
        intent.putExtra("from", "local");
        intent.putExtra("day", "C3");
        intent.putExtra("notifName", "hint");
        intent.putExtra("notifSlot", "1");
        intent.putExtra("textOrImage", "image");
        AppRun run = AppRun.launch(intent);
        assertTrue(run.messages("local:click").isEmpty());

        run.call("channelsReady");
        AppRun.idle(3);
        assertEquals(1, run.messages("local:click:C3:hint:1:image").size());
    }
}
