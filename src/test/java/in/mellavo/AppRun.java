package in.mellavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.applovin.mediation.MaxError;

import in.mellavo.common.AppUtil;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.wordsearch.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** Runs the app as its start does and plays the Dart side through the Flutter stand-in. */
public final class AppRun {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppRun(Intent intent) {
        syncClock();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(1);
        finishBackgroundTasks();
    }

    /**
     * Waits for the AsyncTasks started so far (the launch's shared-data fetch among them), which
     * run one after another, then idles the main looper for what they posted.
     */
    public static void finishBackgroundTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("background tasks still running");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(0);
    }

    /**
     * The app's classes follow Robolectric's clock, which starts in 1970: set it to the wall clock,
     * as the app's times and the calendar's are the same on a device.
     */
    public static void syncClock() {
        long behind = Calendar.getInstance().getTimeInMillis() - AppUtil.getCurrentTimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    /** Sets the default time zone so that the local hour is the one given, whatever the time is. */
    public static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utcHour;
        offset = offset > 12 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static AppRun launch() {
        return new AppRun(launchIntent());
    }

    public static AppRun launch(Intent intent) {
        return new AppRun(intent);
    }

    /** Launches and says the channels are ready, as Dart does once it runs. */
    public static AppRun launchReady() {
        AppRun run = launch();
        run.call("channelsReady");
        return run;
    }

    public DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Calls a channel method as Dart does, with key, value, key, value... as its arguments. */
    public Object call(String method, Object... keyValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        Object reply = dart().callFromDart(FlutterBridge.CHANNEL, new MethodCall(method, arguments));
        idle(0);
        return reply;
    }

    /** The messages sent towards Dart so far, as their JSON strings. */
    public List<String> messages() {
        List<String> out = new ArrayList<>();
        for (MethodCall call : dart().sentToDart) {
            out.add((String) call.arguments);
        }
        return out;
    }

    /** The messages towards Dart that hold the text. */
    public List<String> messages(String containing) {
        List<String> out = new ArrayList<>();
        for (String message : messages()) {
            if (message.contains(containing)) {
                out.add(message);
            }
        }
        return out;
    }

    /** Idles the main looper until the condition holds, for background work to end; false if it never does. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(5, condition);
    }

    /** As waitFor, for up to the given real seconds (the app's java.util.Timers run on them). */
    public static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        return condition.getAsBoolean();
    }

    /** An ad failure whose description is shorter than the fifty characters that are tracked. */
    public static MaxError shortError() {
        return new MaxError(204, "No fill") {
            @Override
            public String toString() {
                return "No fill";
            }
        };
    }

    /** How many of the log's lines so far hold the text. */
    public static long logCount(String text) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    public static boolean logged(String text) {
        return logCount(text) > 0;
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Writes a file in Flutter's documents folder, where the game keeps its native data. */
    public static File writeFlutterFile(String name, String data) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "app_flutter/" + name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data);
        }
        return file;
    }
}
