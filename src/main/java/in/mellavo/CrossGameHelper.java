/*
 * Static pass-through entry points that hand each call unchanged to SharedDataSync,
 * DailyQuestNotifier, ErrorReporter, GameBridge, FlutterBridge, AppUtils or AppUtil, with no logic
 * of their own. getCurrentTime and isSupported return their callee's result as is.
 */
package in.mellavo;

import in.mellavo.common.AppUtil;

public class CrossGameHelper{
    public static long getCurrentTime(){
        return AppUtil.getServerTime();
    }

    public static void fetchSharedData(String packages,String gameIds){
        in.mellavo.pspn.SharedDataSync.fetchSharedData(packages,gameIds);
    }

    public static void reportException(Exception e){
        in.mellavo.common.ErrorReporter.logException(e);
    }

    public static void saveQuestNotification(int dailyQuestUnlockTime,boolean shouldShowDailyQuestNotif,boolean isDailyQuestCompleted){
        in.mellavo.pspn.DailyQuestNotifier.saveQuestNotification(dailyQuestUnlockTime,shouldShowDailyQuestNotif,isDailyQuestCompleted);
    }

    public static boolean isSupported(String route,String action){
        return GameBridge.isValidRoute(route,action);

    }

    public static void publishMessage(String message,boolean queue){
        in.mellavo.common.flutter.FlutterBridge.sendToFlutter(message,queue);
    }

    /**
     * The boolean from shouldSend is discarded, so callers get no result back.
     */
    public static void checkPurchase(String key,String value){
        AppUtils.shouldSend(key,value);
    }

    /**
     * The file goes under the app_flutter folder via AppUtils.getFilePath, and an IOException goes
     * to the caller.
     */
    public static void writeJsonFile(String name,String data) throws java.io.IOException{
        AppUtils.writeFile(name,data);
    }

    public static void pushSharedData(String allGamesData,String crossGameProgress){
        in.mellavo.pspn.SharedDataSync.pushSharedData(allGamesData,crossGameProgress);
    }

}
