/*
 * Checks whether GameBridge returns JSON runtime data. initRuntime runs the empty prepareRuntime
 * step, then that check, and ignores its result.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameBridge;

import org.json.JSONObject;

public class PSRuntimeHelper {

    static {
        new JSONObject();
    }

    public static void prepareRuntime(Context context) {
    }

    public static void initRuntime(Context context) {
        prepareRuntime(context);
        hasRuntimeData();
    }

    /**
     * Returns true only when the string parses as a JSON object; any exception logs and gives
     * false.
     */
    public static boolean hasRuntimeData() {
        try {
            String runtimeData = GameBridge.getOptionalString("");
            Log.d("wordsearch", runtimeData);
            new JSONObject(runtimeData);
            return true;
        } catch (Exception e) {
            Log.i("wordsearch", "No data for PSRuntime yet.");
            return false;
        }
    }

}
