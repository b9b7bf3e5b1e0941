// Stand-in for Flutter's DartExecutor: the engine's messenger, with no Dart behind it.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** What the app sent towards Dart, in order, for a run or a test to read. */
    public final List<MethodCall> sentToDart = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        Log.i("flutter", "to Dart on " + channel + ": " + call.method + " " + call.arguments);
        sentToDart.add(call);
    }

    /**
     * Plays Dart's side: hands the call to the handler set on the channel and gives back its
     * reply, {@link #NOT_IMPLEMENTED}, or the error code when the handler failed.
     */
    public Object callFromDart(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return NOT_IMPLEMENTED;
        }
        Object[] reply = {NOT_IMPLEMENTED};
        handler.onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        return reply[0];
    }

    public static final String NOT_IMPLEMENTED = "notImplemented";
}
