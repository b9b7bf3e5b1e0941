// Stand-in for the app's host: starts the app in Robolectric as a launcher intent starts it, plays
// the Dart side only as far as calling channelsReady on the channel, prints the app's log and each
// message sent towards Dart, then ends. Start: mvn -q test-compile exec:exec@start
package host;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import in.mellavo.common.AppUtil;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.wordsearch.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppHost {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // Robolectric's clock starts in 1970; the app's times follow it, so set it to the wall clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - AppUtil.getCurrentTimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("host: application " + app.getClass().getName() + ", launching " + launch.getComponent());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        System.out.println("host: Dart calls channelsReady: " + dart.callFromDart(FlutterBridge.CHANNEL, new MethodCall("channelsReady", null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (MethodCall call : dart.sentToDart) {
            System.out.println("host: sent to Dart: " + call.method + " " + call.arguments);
        }
        System.out.println("host: done");
    }
}
