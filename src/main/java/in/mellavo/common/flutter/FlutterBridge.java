package in.mellavo.common.flutter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.mellavo.CrossGameHelper;
import in.mellavo.GameBridge;
import in.mellavo.common.FacebookBridge;
import in.mellavo.common.FlutterCallbackBridge;
import in.mellavo.common.MediationBridge;
import in.mellavo.common.MiniGamesBridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The one method channel between the Dart side and the native side. Dart calls arrive by method
 * name; native messages go to Dart as the "message" method with a JSON string, kept in order until
 * Dart says its channels are ready.
 */
public class FlutterBridge {
    public static final String CHANNEL = "in.mellavo/native";

    public static FlutterEngine engine;
    private static MethodChannel channel;
    private static boolean channelsReady = false;
    private static final List<String> pending = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sets the channel up on the engine's messenger; Dart says again when it is ready. */
    public static void setupChannel(FlutterEngine flutterEngine) {
        channelsReady = false;
        channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(FlutterBridge::onMethodCall);
    }

    private static void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.i("wordsearch", "flutter call from Dart: " + call.method);
        switch (call.method) {
            case "channelsReady":
                channelsReady = true;
                List<String> queued = new ArrayList<>(pending);
                pending.clear();
                for (String message : queued) {
                    send(message);
                }
                result.success(true);
                break;
            case "mediation":
                result.success(MediationBridge.handleMethodCall(call));
                break;
            case "facebook":
                result.success(FacebookBridge.handleMethodCall(call));
                break;
            case "miniGames":
                result.success(MiniGamesBridge.handleMiniGamesCall(call));
                break;
            case "gameSpecific":
                result.success(GameBridge.handleDartCall(call));
                break;
            case "forwardToNative":
                FlutterCallbackBridge.forwardToNative(call.argument("message"));
                result.success(true);
                break;
            case "pspn":
                result.success(handleCrossGameCall(call));
                break;
            default:
                result.notImplemented();
        }
    }

    private static boolean handleCrossGameCall(MethodCall call) {
        String action = call.argument("a");
        if ("fetchSharedData".equals(action)) {
            CrossGameHelper.fetchSharedData(call.argument("packages"), call.argument("gameIds"));
        } else if ("pushSharedData".equals(action)) {
            CrossGameHelper.pushSharedData(call.argument("allGamesData"), call.argument("crossGameProgress"));
        } else if ("saveQuestNotification".equals(action)) {
            CrossGameHelper.saveQuestNotification(call.argument("dailyQuestUnlockTime"),
                    call.argument("shouldShowDailyQuestNotif"), call.argument("isDailyQuestCompleted"));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends the message to Dart now when the channels are ready; otherwise keeps it for then when
     * queue is true, else drops it.
     */
    public static void sendToFlutter(String message, boolean queue) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> sendToFlutter(message, queue));
            return;
        }
        if (channelsReady && channel != null) {
            send(message);
        } else if (queue) {
            pending.add(message);
        } else {
            Log.i("wordsearch", "flutter channels not ready, dropping: " + message);
        }
    }

    /**
     * Sends now when ready, else keeps the message. Messages keep their order, so highPriority
     * does not send one ahead of the others.
     */
    public static void sendOrQueue(String message, boolean highPriority, boolean queue) {
        sendToFlutter(message, queue);
    }

    public static boolean getChannelsReady() {
        return channelsReady;
    }

    private static void send(String message) {
        channel.invokeMethod("message", message);
    }
}
