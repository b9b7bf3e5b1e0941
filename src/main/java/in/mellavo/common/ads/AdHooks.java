/*
 * Holds an activity-resume hook whose body is empty.
 */
package in.mellavo.common.ads;

import android.app.Activity;

public class AdHooks {
    public static void onResume(Activity act)
    {
    	
    }
}
