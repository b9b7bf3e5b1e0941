/*
 * Moves cross-game shared data between this app's database and other games' content providers
 * using AsyncTask background work. pushSharedData stores this game's data with the current time in
 * ShareDataDatabase. fetchSharedData queries each listed game's provider, keeps the row with the
 * newest lastUpdate, and sends it both as a tracking message through GameBridge and as a quests
 * route message through CrossGameHelper. setActivity must run first, since both tasks use its
 * context.
 */
package in.mellavo.pspn;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import in.mellavo.CrossGameHelper;
import in.mellavo.GameBridge;

import org.json.JSONObject;

public class SharedDataSync {
    /**
     * Set by setActivity and used for the database and the ContentResolver.
     */
    private static Context appContext;

    public static void pushSharedData(String allGamesData, String crossGameProgress) {
        new ShareDataWriter().execute(allGamesData, crossGameProgress);
    }

    /**
     * Both arguments are comma-separated lists that must match in length; if either is empty, the
     * ShareConfig lists are used.
     */
    public static void fetchSharedData(String packagesStr, String gameIdsStr) {
        new ShareDataReader().execute(packagesStr, gameIdsStr);
    }
    public static void setActivity(Activity activity) {
        appContext = activity;
    }

    /**
     * Stores the data with CrossGameHelper.getCurrentTime as lastUpdate, the value the reader
     * compares to choose the newest data.
     */
    private static class ShareDataWriter extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String allGamesData = params[0];
                String crossGameProgress = params[1];
                ShareDataDatabase shareDataDatabase = new ShareDataDatabase(appContext);
                shareDataDatabase.saveSharedData(allGamesData, CrossGameHelper.getCurrentTime(), crossGameProgress);
                shareDataDatabase.close();
            } catch (Exception e) {
                CrossGameHelper.reportException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void voids) {}
    }

    private static class ShareDataReader extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {

            String packagesStr = params[0];
            String gameIdsStr = params[1];

            String allGamesData = "";

            long lastUpdate = 0;
            int game_id = 0;
            int[] parsedGameIds = ShareConfig.GAME_IDS;
            String[] parsedPackageStr = ShareConfig.GAME_PACKAGES;
            String[] intentArrayStr;
            String[] packageArrayStr;

            // Use the given package and game id lists when both are present and match in length
            if (packagesStr.equals("") == false && gameIdsStr.equals("") == false) {
                // A limit of -1 keeps trailing empty entries, so the lengths compare as given; for
                // example "9,11," splits into three entries, the last one empty.
                intentArrayStr = gameIdsStr.split(",", -1);
                packageArrayStr = packagesStr.split(",", -1);;

                // On a length mismatch, such as three packages and two ids, the ShareConfig lists
                // stay in use.
                if (intentArrayStr.length > 0 && intentArrayStr.length == packageArrayStr.length) {
                    parsedGameIds = new int[intentArrayStr.length];

                    for (int i = 0; i < intentArrayStr.length; i++) {
                        parsedGameIds[i] = Integer.parseInt(intentArrayStr[i]);
                    }

                    parsedPackageStr = packageArrayStr.clone();
                }
            }

            String crossGameProgress = "";

            for (int i = 0; i < parsedGameIds.length; i++) {
                Cursor res = null;
                try {
                    // The provider authority is the package name followed by ".PROVIDER"; the game
                    // id goes as the selection arguments with no selection string.
                    String uriBase = "content://" + parsedPackageStr[i] + ".PROVIDER";
                    Uri uri = Uri.parse(uriBase);
                    String[] params1 = {Integer.toString(parsedGameIds[i])};
                    ContentResolver cr = appContext.getContentResolver();
                    try {
                        res = cr.query(uri, null, null, params1, null);
                    }
                    catch (Exception exception) {
                        Log.d("this is sql content ", exception.toString() + " " + parsedGameIds[i]);
                    }
                    if (res != null) {
                        // Only the first row of each provider is read.
                        if (res.moveToNext()) {
                            String tmp = res.getString(res.getColumnIndex("allGamesData"));
                            long lastUpdateTmp = res.getLong(res.getColumnIndex("lastUpdate"));
                            String crossGameProgressTmp = "";
                            // Read on its own so that failing to read this column is reported and
                            // leaves it empty while the rest of the row still counts.
                            try {
                                crossGameProgressTmp = res.getString(res.getColumnIndex("crossGameProgress"));
                            }
                            catch(Exception e) {
                                CrossGameHelper.reportException(e);
                            }
                            // Keep the data of the most recently updated game
                            if (lastUpdateTmp > lastUpdate) {
                                allGamesData = tmp;
                                lastUpdate = lastUpdateTmp;
                                game_id = parsedGameIds[i];
                                crossGameProgress = crossGameProgressTmp;
                            }
                        }

                        res.close();
                    }
                }
                catch (Exception exception) {
                    Log.d("Not data shared", exception.toString() + " " + parsedGameIds[i]);
                    if (res != null) {
                        res.close();
                    }
                }
            }

            // With no winning row this still sends empty data, game_id 0 and last_update 0.
            JSONObject crossGameData = new JSONObject();
            try {
                crossGameData.put("allGamesData", allGamesData);
                crossGameData.put("crossGameProgress", crossGameProgress);
                crossGameData.put("game_id", game_id);
                crossGameData.put("last_update", lastUpdate);
            } catch (Exception e) {
                CrossGameHelper.reportException(e);
                Log.i("wordsearch", "Exception while updating data sharing obj");
            }

            GameBridge.sendTrackingJsonIgnoringKey("questsObj.executingFunctionsAfterGettingSharedData", crossGameData.toString());

            // Wraps the same result, as a string under params, in a message for the pspn route,
            // the processSharedData action and the quests controller.
            JSONObject flutterData = new JSONObject();
            try {
                flutterData.put("route", "pspn");
                flutterData.put("action", "processSharedData");
                flutterData.put("controller", "quests");
                flutterData.put("params", crossGameData.toString());
            } catch (Exception e) {
                CrossGameHelper.reportException(e);
                Log.i("wordsearch", "Exception while adding flutter parameters to data sharing obj");
            }

            CrossGameHelper.publishMessage(flutterData.toString(), false);

            return null;
        }

        @Override
        protected void onPostExecute(final Void voids) {}
    }
}
