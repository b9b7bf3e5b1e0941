/*
 * Looks up experiment values in a private static map that nothing in this class fills, so getValue
 * returns "0" for every name; init ignores its argument.
 */
package in.mellavo.common;

import android.content.Context;

import java.util.HashMap;

public class ExperimentHelper {
    private static HashMap<String, String> values = new HashMap<String, String>();

    public static void init(Context context){
    }

    public static String getValue(String expName) {
        if(values.containsKey(expName))
            return values.get(expName);
        return "0";
    }
}
