/*
 * Robolectric tests of install attribution and of how tracking hits reach Dart or an HTTP
 * endpoint. A local HTTP server records each posted form body, and the wordsearch.tracking.url
 * system property points the app at it; postedHits unpacks those bodies. Once the channels are
 * ready, hits go to Dart as messages. Before that they are posted to the server, and a hit with no
 * referrer id is dropped.
 */
package in.mellavo;

import static in.mellavo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import in.mellavo.common.Analytics;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private HttpServer trackingServer;
    private final List<String> posted = new CopyOnWriteArrayList<>();

    @Before
    public void localTrackingServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        trackingServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        trackingServer.createContext("/tracking/rest", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                posted.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every request gets a 200 with a successful track and sync reply, whatever it posted.
            byte[] reply = "{\"s\":true,\"c\":\"track\",\"a\":\"sync\",\"d\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        trackingServer.start();
        System.setProperty("wordsearch.tracking.url", "http://127.0.0.1:" + trackingServer.getAddress().getPort() + "/tracking/rest");
    }

    @After
    public void stopServer() {
        trackingServer.stop(0);
        // Points the property away from the stopped server, so a later test cannot post to it.
        System.setProperty("wordsearch.tracking.url", "http://127.0.0.1:9/tracking/rest");
    }

    /** The posted hits' "tr" fields. */
    private List<String> postedHits() throws Exception {
        List<String> hits = new CopyOnWriteArrayList<>();
        for (String form : posted) {
            // Each body is a form field data= followed by URL-encoded JSON; the hit string is the
            // "tr" field of its "d" object.
            JSONObject data = new JSONObject(URLDecoder.decode(form.substring("data=".length()), "UTF-8"));
            assertEquals("track", data.getString("c"));
            assertEquals("sync", data.getString("a"));
            hits.add(data.getJSONObject("d").getString("tr"));
        }
        return hits;
    }

    @Test
    public void theReferrerIsSplitAndTrackedAsTheInstall() throws Exception {
        // utm_content holds JSON whose source field is itself escaped JSON carrying data and
        // nonce.
        String content = "{\"app\":\"app-7\",\"t\":\"1700\",\"source\":\"{\\\"data\\\":\\\"notif-3\\\",\\\"nonce\\\":\\\"n-1\\\"}\"}";
        String referrer = URLEncoder.encode("utm_source=fb&utm_medium=cpc&utm_term=ref&utm_content=" + content
                + "&utm_campaign=spring", "UTF-8");
        Context app = RuntimeEnvironment.getApplication();
        // The referrer service reports this referrer with 100 and 200, which come back as 100_200
        // in the install hit.
        GetInstallReferrerService.install(app, referrer, 100, 200);
        // The Play Store as installer is what makes the app ask for the referrer; the next test
        // launches without it and sees the not-supported log.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        AppRun run = AppRun.launchReady();
        // The install info joins the five referrer fields after "install" with semicolons.
        assertTrue(logged("Install info:install;fb;cpc;ref;" + content + ";spring"));
        assertTrue(logged("event install Bundle["));

        // Waits up to 35 real seconds, because the hits are handed on by timers.
        assertTrue(AppRun.waitFor(35, () -> run.messages("fb_amm").size() == 1));
        assertEquals(1, run.messages("\"data\":\"install:fb:cpc:playstore_dl:").size());
        assertEquals(1, run.messages("\"data\":\"install:fb:cpc:playstore_dl:").stream().filter(m -> m.contains(":100_200:0:")).count());
        // The fb_amm hit takes source and campaign from the referrer, then data, nonce, t and app
        // from utm_content, in that order, and ends in 0.
        assertEquals(1, run.messages("\"data\":\"fb_amm:fb:spring:notif-3:n-1:1700:app-7:0:\"").size());
        assertTrue(AppRun.waitFor(10, () -> run.messages("install:code:missing:refid:").size() == 1));
        // The tracker's timer thread notes the fetch after it has handed its hits on.
        assertTrue(AppRun.waitFor(() -> app.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE).getBoolean("install_referrer", false)));
    }

    @Test
    public void aFetchedOrMissingReferrerIsNotAskedFor() {
        Context app = RuntimeEnvironment.getApplication();
        AppRun.launch();
        assertTrue("no Play Store", logged("InstallReferrer not supported"));

        app.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE).edit().putBoolean("install_referrer", true).apply();
        // Clearing the log keeps the first launch's not-supported line from counting, so the
        // second launch is seen to skip the request once install_referrer is set.
        ShadowLog.clear();
        AppRun.launch();
        assertTrue(logged("install referrer data: details already fetched"));
        assertFalse(logged("InstallReferrer not supported"));
    }

    @Test
    public void hitsGoThroughTheBridgeOnceASecondSanitised() throws Exception {
        AppRun run = AppRun.launchReady();
        Analytics.forceUpdate("level_end", "a:b", "line\nbreak", "m", "s", "t", "c", null, "r");
        Analytics.forceUpdate("level_end", "a:b", "line\nbreak", "m", "s", "t", "c", null, "r");
        AppRun.idle(0);
        // Two identical hits in the same second give one message; the colon in a field becomes
        // "-", the line break is removed, and a null value is sent as 0.
        assertEquals(1, run.messages("\"data\":\"level_end:a-b:linebreak:m:s:t:c:0:r\"").size());
        // Moving the looper on one second lets the same hit go again.
        AppRun.idle(1);
        Analytics.forceUpdate("level_end", "a:b", "line\nbreak", "m", "s", "t", "c", null, "r");
        AppRun.idle(0);
        assertEquals("a second later it goes again", 2, run.messages("level_end:a-b").size());
    }

    @Test
    public void beforeDartIsReadyHitsArePostedOverHttpInTheTrackingForm() throws Exception {
        // Not a first launch, and the native data holds an empty referrer id, so a launch without
        // channelsReady leaves hits to go over HTTP.
        GameState.isFirstLaunch = false;
        AppRun.writeFlutterFile("ws_native_data.json", "{\"tr\":\"\"}");
        AppRun.launch();
        Analytics.forceUpdate("level_end", "x", "", "", "", "", "", "1", "");
        Analytics.forceUpdate("first_launch", "start", "", "", "", "", "", "", "");
        assertTrue(AppRun.waitFor(10, () -> posted.size() >= 1));
        AppRun.idle(1);
        List<String> hits = postedHits();
        // With no referrer id only first_launch is posted, under the prefix dummy_refid; level_end
        // is dropped.
        assertTrue(hits.stream().allMatch(hit -> hit.startsWith("dummy_refid:first_launch:start:")));
        assertTrue("a hit with no referrer id is dropped", hits.stream().noneMatch(hit -> hit.contains("level_end")));

        AppRun.writeFlutterFile("ws_native_data.json", "{\"tr\":\"ref-5\"}");
        posted.clear();
        Analytics.forceUpdate("level_end", "x:y", "camp", "med", "src", "term", "cont", "3", "req");
        assertTrue(AppRun.waitFor(10, () -> posted.size() == 1));
        AppRun.idle(1);
        // Idling one more second and still seeing one post shows that the hit is sent once.
        assertEquals(1, posted.size());
        String hit = postedHits().get(0);
        // The escaped caret means the hit must end in a literal ^, and the colon in "x:y" has
        // become "-".
        assertTrue(hit, hit.matches("ref-5:level_end:x-y:camp:med:src:term:cont:1:\\d+:req:3:\\^"));
    }
}
