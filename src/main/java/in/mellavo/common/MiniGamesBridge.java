/*
 * Handles mini-game calls from Flutter. It first copies a fixed set of optional call arguments
 * into one JSON object, then dispatches on the "a" argument. Two actions send that JSON as
 * tracking data through GameBridge. The others call named psMiniGamesObj functions through
 * AppUtils.callJsFunction, passing the JSON, a single argument or an empty string.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.AppUtils;
import in.mellavo.GameBridge;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class MiniGamesBridge {

    /**
     * Returns true for every action, including names no case matches.
     */
    public static boolean handleMiniGamesCall(MethodCall call) {
        String action = call.argument("a");
        JSONObject data = new JSONObject();

        // Only keys present in the call are copied. A failing put stops the copying, and the
        // dispatch below runs with the keys added so far.
        try {
            if (call.hasArgument("eventType")) {
                data.put("eventType", call.argument("eventType"));
            }

            if (call.hasArgument("ticketsLeft")) {
                data.put("ticketsLeft", call.argument("ticketsLeft"));
            }
            if (call.hasArgument("score")) {
                data.put("score", call.argument("score"));
            }
            if (call.hasArgument("wordsSolved")) {
                data.put("wordsSolved", call.argument("wordsSolved"));
            }
            if (call.hasArgument("longestWordFound")) {
                data.put("longestWordFound", call.argument("longestWordFound"));
            }
            if (call.hasArgument("invalidWordsCount")) {
                data.put("invalidWordsCount", call.argument("invalidWordsCount"));
            }
            if (call.hasArgument("objectIndex")) {
                data.put("objectIndex", call.argument("objectIndex"));
            }
            if (call.hasArgument("objectsRevealedInSceneCount")) {
                data.put("objectsRevealedInSceneCount", call.argument("objectsRevealedInSceneCount"));
            }
            if (call.hasArgument("objectsRevealedInStageCount")) {
                data.put("objectsRevealedInStageCount", call.argument("objectsRevealedInStageCount"));
            }

        } catch (Exception ignored) {

        }

        switch (action) {
            case "objectRevealed":
                GameBridge.sendTrackingJsonIgnoringKey("psMiniGamesObj.letterHuntObjectRevealed", data.toString());
                break;

            case "assetsDownloaded":
                GameBridge.sendTrackingJsonIgnoringKey("psMiniGamesObj.letterHuntAssetsDownloaded", data.toString());
                break;

            case "handleMiniGamesData":
                MiniGamesBridge.handleMiniGamesData(data);
                break;

            case "playInterstitial":
                MiniGamesBridge.notifyPlayInterstitial();
                break;

            case "onPlayAnotherAction":
                MiniGamesBridge.notifyPlayAnotherAction();
                break;

            case "startRewardedVideo":
                // Passes call.method, the method name of the call, not an argument value.
                MiniGamesBridge.startRewardedVideo(call.method);
                break;

            case "closeGame":
                MiniGamesBridge.closeGame(data);
                break;

            case "updatePSContentCheckAndDownloadStatus":
                MiniGamesBridge.notifyContentStatusUpdated();
                break;
            case "respHandler":
                handleRespResponse(call.argument("resp"));
                break;
            case "initComplete":
                notifyMiniGameInit(call.argument("gameName"));
                break;
        }

        return true;
    }

    public static void handleMiniGamesData(JSONObject data){
        Log.i("wordsearch", "PSMiniGames -> control reached on Native side and calling handleMiniGamesData");
        AppUtils.callJsFunction("psMiniGamesObj.handleMiniGamesData", data.toString());
    }

    public static void notifyPlayInterstitial(){
        AppUtils.callJsFunction("psMiniGamesObj.playInterstitial", "");
    }

    public static void notifyPlayAnotherAction(){
        AppUtils.callJsFunction("psMiniGamesObj.onPlayAnotherAction", "");
    }

    public static void startRewardedVideo(String data){
        Log.i("wordsearch", "PSMiniGames -> control reached on Native side and calling startRewardedVideo");
        AppUtils.callJsFunction("psMiniGamesObj.startRewardedVideo", data);
    }

    public static void closeGame(JSONObject data){
        Log.i("wordsearch", "PSMiniGames -> control reached on Native side and calling closeGame");
        AppUtils.callJsFunction("psMiniGamesObj.closeGame", data.toString());
    }

    public static void notifyContentStatusUpdated(){
        AppUtils.callJsFunction("psMiniGamesObj.updatePSContentCheckAndDownloadStatus", "");
    }

    public static void handleRespResponse(String resp){
        // Each backslash is doubled before the call, so the two characters a\b become the four
        // characters a\\b. An exception from the call is logged and not rethrown.
        resp = resp.replace("\\" , "\\\\");
        Log.d("wordsearch", "PSMiniGames -> control reached on Native side and calling respHandler " + resp);
        try{
            AppUtils.callJsFunction("psMiniGamesObj.respHandler", resp);
        }catch(Exception e){
            Log.d("wordsearch", "PSMiniGames -> control reached on Native side and calling respHandler catch " + e.toString());
        }
    }

    public static void notifyMiniGameInit(String data){
        AppUtils.callJsFunction("psMiniGamesObj.miniGameInitComplete", data);
    }
}
