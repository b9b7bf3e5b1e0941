package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameBridge;

// class for functions to be called from flutter side
public class FlutterCallbackBridge {

    public static void forwardToNative(String message) {
        Log.d("wordsearch", "Flutter call back to native:" + message);
        GameBridge.sendPrivacyData(message);
    }

}
