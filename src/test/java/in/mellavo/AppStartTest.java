/*
 * Launches MainActivity the way the launcher does and checks that the message queued at start
 * waits until Dart calls channelsReady, then arrives first, with the bridge reporting ready.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.mellavo.common.GameApplication;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.wordsearch.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsAsTheLauncherStartsItAndDeliversQueuedMessagesWhenDartIsReady() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(MainActivity.class.getName(), AppRun.launchIntent().getComponent().getClassName());

        AppRun run = AppRun.launch();
        assertEquals("the queued message waits for Dart", 0, run.messages().size());

        // The channelsReady reply is true, and handling that call sends the queued messages in the
        // order they were queued.
        assertEquals(true, run.call("channelsReady"));
        assertEquals("{\"route\":\"mediation\",\"action\":\"nativeInitDone\"}", run.messages().get(0));
        assertTrue(FlutterBridge.getChannelsReady());
    }
}
