package in.mellavo;

import in.mellavo.common.AppUtil;

/**
 * Thin static facade: each method forwards straight to one other helper and adds no logic of its
 * own, so behaviour changes belong in the callee.
 */
public class CrossGameHelper{
    public static long getCurrentTime(){
        return AppUtil.getServerTime();
    }

    public static void logEvent(String key,String data){
        in.mellavo.pspn.SharedDataSync.fetchSharedData(key,data);
    }

    public static void reportException(Exception e){
        in.mellavo.common.ErrorReporter.logException(e);
    }

    public static void triggerAction(int type,boolean enabled,boolean reset){
        in.mellavo.pspn.DailyQuestNotifier.saveQuestNotification(type,enabled,reset);
    }

    public static boolean isSupported(String route,String action){
        return GameBridge.isValidRoute(route,action);

    }

    public static void publishMessage(String message,boolean queue){
        in.mellavo.common.flutter.FlutterBridge.sendToFlutter(message,queue);
    }

    public static void checkPurchase(String key,String value){
        // The boolean from shouldSend is discarded; this method returns nothing.
        AppUtils.shouldSend(key,value);
    }

    public static void writeJsonFile(String name,String data) throws java.io.IOException{
        AppUtils.writeFile(name,data);
    }

    public static void logError(String key,String data){
        in.mellavo.pspn.SharedDataSync.pushSharedData(key,data);
    }

}
