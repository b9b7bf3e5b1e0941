/*
 * Checks data sharing between games through content providers. pushSharedData stores this game's
 * data in its own provider under game id 22, and fetchSharedData reads rows back and sends Dart a
 * processSharedData message whose params carry the chosen row. A SiblingProvider registered under
 * a second authority stands in as another game, and its static lastUpdate, set by the test before
 * each fetch, decides which row counts as newest. The last test checks that a quest notification
 * is written as JSON to a file.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import in.mellavo.pspn.SharedDataProvider;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossGameTest {
    /** A sibling game's provider, whose one row was updated at lastUpdate. */
    public static class SiblingProvider extends SharedDataProvider {
        /**
         * Static so the test can change it between fetches; each query reads the current value.
         */
        static long lastUpdate;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row whatever the uri or selection, echoing the first
            // selection argument as id, so a null or non-numeric first argument throws here.
            MatrixCursor cursor = new MatrixCursor(new String[]{"id", "allGamesData", "lastUpdate", "crossGameProgress"});
            cursor.addRow(new Object[]{Integer.parseInt(selectionArgs[0]), "sibling-data", lastUpdate, "sibling-progress"});
            return cursor;
        }
    }

    private static JSONObject lastSharedData(AppRun run) throws Exception {
        // Takes the newest processSharedData message and parses it twice, because its "params"
        // field holds JSON text inside a string; it throws if no such message was sent.
        String message = run.messages("processSharedData").get(run.messages("processSharedData").size() - 1);
        return new JSONObject(new JSONObject(message).getString("params"));
    }

    /**
     * Passes the id as the only selection argument with null projection, selection and sort order,
     * the same shape the sibling provider reads.
     */
    private static Cursor queryOwnProvider(String id) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://in.mellavo.wordsearch.PROVIDER"), null, null, new String[]{id}, null);
    }

    @Test
    public void pushedDataIsReadBackThroughTheProvider() throws Exception {
        AppRun run = AppRun.launchReady();
        run.call("pspn", "a", "pushSharedData", "allGamesData", "first", "crossGameProgress", "p1");
        // Polled because the push reaches the provider asynchronously.
        assertTrue(AppRun.waitFor(() -> queryOwnProvider("22").getCount() == 1));
        run.call("pspn", "a", "pushSharedData", "allGamesData", "second", "crossGameProgress", "p2");
        assertTrue(AppRun.waitFor(() -> {
            Cursor row = queryOwnProvider("22");
            return row.moveToFirst() && row.getString(row.getColumnIndex("allGamesData")).equals("second");
        }));
        // The second push for id 22 replaced the first row rather than adding a second one.
        assertEquals("updated, not inserted again", 1, queryOwnProvider("22").getCount());

        int sent = run.messages("processSharedData").size();
        // Empty package and game lists; the reply still reports game 22 with the second push's
        // data.
        run.call("pspn", "a", "fetchSharedData", "packages", "", "gameIds", "");
        assertTrue(AppRun.waitFor(() -> run.messages("processSharedData").size() == sent + 1));
        JSONObject shared = lastSharedData(run);
        assertEquals("second", shared.getString("allGamesData"));
        assertEquals("p2", shared.getString("crossGameProgress"));
        assertEquals(22, shared.getInt("game_id"));
        assertTrue(shared.getLong("last_update") > 0);
        // The first message after the fetch names the quests controller.
        assertTrue(run.messages("processSharedData").get(sent).contains("\"controller\":\"quests\""));
    }

    @Test
    public void theNewestRowWinsAndGivenListsAreUsedOnlyWhenTheirLengthsMatch() throws Exception {
        AppRun run = AppRun.launchReady();
        run.call("pspn", "a", "pushSharedData", "allGamesData", "own", "crossGameProgress", "own-progress");
        assertTrue(AppRun.waitFor(() -> queryOwnProvider("22").getCount() == 1));
        // Registers the sibling under a second authority so a fetch naming it reaches
        // SiblingProvider.query.
        Robolectric.setupContentProvider(SiblingProvider.class, "in.crossy.other.PROVIDER");

        // With Long.MAX_VALUE the sibling row is newer than any row this game wrote, so game 7 is
        // reported.
        SiblingProvider.lastUpdate = Long.MAX_VALUE;
        int sent = run.messages("processSharedData").size();
        run.call("pspn", "a", "fetchSharedData", "packages", "in.mellavo.wordsearch,in.crossy.other", "gameIds", "22,7");
        assertTrue(AppRun.waitFor(() -> run.messages("processSharedData").size() == sent + 1));
        assertEquals(7, lastSharedData(run).getInt("game_id"));

        // With lastUpdate 1 the sibling row loses to the row pushed during this test, so game 22
        // is reported.
        SiblingProvider.lastUpdate = 1;
        run.call("pspn", "a", "fetchSharedData", "packages", "in.mellavo.wordsearch,in.crossy.other", "gameIds", "22,7");
        assertTrue(AppRun.waitFor(() -> run.messages("processSharedData").size() == sent + 2));
        assertEquals(22, lastSharedData(run).getInt("game_id"));

        SiblingProvider.lastUpdate = Long.MAX_VALUE;
        // One package against two game ids; even though the sibling row would be newest, game 22
        // comes back.
        run.call("pspn", "a", "fetchSharedData", "packages", "in.crossy.other", "gameIds", "7,22");
        assertTrue(AppRun.waitFor(() -> run.messages("processSharedData").size() == sent + 3));
        assertEquals("mismatched lists fall back to ShareConfig's games", 22, lastSharedData(run).getInt("game_id"));
    }

    @Test
    public void questNotificationIsSavedForTheReceiver() throws Exception {
        AppRun run = AppRun.launchReady();
        // The quest state is passed as an int and two booleans, and the call returns true once
        // saved.
        assertEquals(true, run.call("pspn", "a", "saveQuestNotification", "dailyQuestUnlockTime", 1800,
                "shouldShowDailyQuestNotif", true, "isDailyQuestCompleted", false));
        // The saved file is read from disk right after the call returns.
        File saved = new File(AppUtils.getFilePath("notif_ws_quests.json"));
        JSONObject quest = new JSONObject(new String(Files.readAllBytes(saved.toPath())));
        assertEquals(1800, quest.getInt("dailyQuestUnlockTime"));
        assertTrue(quest.getBoolean("shouldShowDailyQuestNotif"));
        assertEquals(false, quest.getBoolean("isDailyQuestCompleted"));
    }
}
