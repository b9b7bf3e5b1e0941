/*
 * Application subclass that, after the parent's setup, configures and starts the Adjust SDK. It
 * then registers lifecycle callbacks that call Adjust.onResume and onPause for every Activity and
 * keep AppUtil's activity list in step, adding on resume and removing on destroy.
 */
package in.mellavo.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnDeeplinkResponseListener;

import in.mellavo.WordSearchApplication;

public class GameApplication extends WordSearchApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Sends Adjust traffic in the production environment through the India URL strategy.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_INDIA);
        config.setAppSecret(0L, 0L, 0L, 0L, 0L);

        // Returning false tells the SDK not to open a deferred deep link itself.
        config.setOnDeeplinkResponseListener(
                new OnDeeplinkResponseListener() {
                    @Override
                    public boolean launchReceivedDeeplink(Uri deeplink) {
                        // Decide whether the deep link should be launched.
                        return false;
                    }
                });
        // Each successful session reports the message, adid and timestamp to Analytics; a null
        // field becomes the string null through concatenation.
        config.setOnSessionTrackingSucceededListener(
                success -> {
                    Analytics.sendTracking("pii_debug_adjust","session_success",""+success.message,""+success.adid,""+success.timestamp,""+AppUtil.getCurrentTimeSeconds(),"","0","");
                });

        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    private static final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Added on every resume and removed only on destroy, so a paused or stopped Activity
            // stays in the list.
            AppUtil.addActivity(activity);
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppUtil.removeActivity(activity);
        }
    }
}
