/*
 * Reads the Play Install Referrer once per install and reports its campaign fields to Analytics.
 * startReferrerFetch connects the referrer client with this object as listener.
 * onInstallReferrerSetupFinished passes the details to handleReferrerDetails. That method decodes
 * the referrer query string into utm_* values and parses any JSON inside utm_content. It then
 * schedules timed Analytics events, so the game session has time to appear. The static appContext
 * set by startReferrerFetch is read later by those timer threads. A "prefs_misc" flag is written
 * only after the delayed send, and it stops later launches from fetching again.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import in.mellavo.GameState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerTracker implements InstallReferrerStateListener {
    /**
     * Set by startReferrerFetch and read from Timer threads, so startReferrerFetch must run before
     * any referrer callback.
     */
    private static Context appContext;
    private static GameState psCore;
    InstallReferrerClient referrerClient;

    /**
     * Runs on a Timer thread after the referral delay; an empty session id at that moment reports
     * the code as missing, otherwise as being validated.
     */
    private void trackReferralCode(String sessionId, String refId) {
        if (sessionId.equals("")) {
            Analytics.forceUpdate("install", "code", "missing", "refid", refId, "", "", "0", "");
        } else {
            Analytics.forceUpdate("install", "code", "validating", "server", refId, "auto", "", "0", "");
            Log.i("wordsearch", "Trying refcode:" + refId);
        }
    }

    /**
     * Returns true only when the installer package name is one of the two listed values; a null
     * installer or any exception (logged) gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
                /*
                 * This function ensures the application was installed from
                 * Google Play rather than elsewhere.
                 */
                final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installer != null && validInstallers.contains(installer);
            } catch(Exception e){
                ErrorReporter.logException(e);
                return false;
            }
    }

    public void handleReferrerDetails(ReferrerDetails resp) {
        String referrerUrl = resp.getInstallReferrer();;
        long referrerClickTime = resp.getReferrerClickTimestampSeconds();
        long appInstallTime = resp.getInstallBeginTimestampSeconds();

        // Joins click and install-begin seconds, e.g. 100 and 160 give "100_160".
        String installTimeData = referrerClickTime + "_" + appInstallTime;

        String utmCampaign = "";
        String utmContent = "";
        String utmMedium = "";
        // Defaults used when the referrer is null or lacks the key; source falls back to
        // "unknown", the rest to empty.
        String utmSource = "unknown";
        String utmTerm = "";
        String installType = "install";
        String fb_notif_id="";
        String fb_timestamp="";
        String fb_app_reference="";

        // Initialises the shared singletons before psCore is read; an existing session id marks
        // the event as "react" instead of "install". A failure here is only printed, and
        // processing continues.
        try {

            AppInitializer.init(appContext);
            GameState.setContext(appContext);

            Analytics.setContext(appContext);
            psCore = GameState.getInstance();

            Analytics.getInstance();

            if(!psCore.getSessionId().equals("")) {
                installType = "react";
            }

        }catch (Exception e){
            e.printStackTrace();;
        }
        try {
            if (referrerUrl != null) {
                String refData = URLDecoder.decode(referrerUrl, "UTF-8");
                Log.d("wordsearch", "install referrer data: referrer decoded: " + refData);
                // "utm_source=abc&utm_term=ref&utm_content=X1" becomes three pairs; a later
                // duplicate key overwrites an earlier one.
                String[] setData = refData.split("&");
                HashMap<String, String> mp = new HashMap<String, String>();
                for(String s : setData){
                    // Limit 2 keeps any "=" inside the value. A piece with no "=" gives a
                    // one-element array, so pieces[1] throws and that piece is skipped.
                    String[] pieces= s.split("=", 2);
                    try{
                        // Put the name and value pair for each piece of referrer data
                        mp.put(pieces[0],pieces[1]);
                    }catch (Exception exc) {
                    	exc.printStackTrace();
                    }
                }

                utmSource   = mp.containsKey("utm_source") ? mp.get("utm_source") : "unknown";
                utmMedium   = mp.containsKey("utm_medium") ? mp.get("utm_medium") : "";
                utmTerm     = mp.containsKey("utm_term")  ? mp.get("utm_term") : "";
                utmContent  = mp.containsKey("utm_content") ? mp.get("utm_content") : "";
                utmCampaign = mp.containsKey("utm_campaign") ? mp.get("utm_campaign") : "";

                // A referral needs utm_term exactly "ref" and a non-empty utm_content, which
                // becomes the referral id.
                if(utmTerm != null && utmTerm.equals("ref") && utmContent != null && !utmContent.equals("")) {
                    String refId = utmContent;

                    // The delay is 10 s when a session already exists and 30 s otherwise. The
                    // session id is read again when the timer fires, not now.
                    int trackTime = 10000;

                    if(psCore.getSessionId().equals("")){
                            trackTime = 30000;
                    }

                    new Timer().schedule(
                            new TimerTask() {
                                @Override
                                public void run() {

                                    trackReferralCode(psCore.getSessionId(), refId);
                                }
                            },
                            trackTime
                    );
                }
            }

			String source;
			String nonce = "";

            // Content that is not JSON, such as a plain referral code, throws JSONException here,
            // and all fb_* fields and nonce stay empty.
            try {
                // utm_content may hold JSON with "app", "t" and a nested "source" JSON carrying "data" and "nonce"
                JSONObject j_obj = new JSONObject(utmContent);
                fb_app_reference = "";
                if(j_obj.has("app")){
                    fb_app_reference = j_obj.optString("app");
                }
                fb_timestamp = "";
                if(j_obj.has("t")){
                    fb_timestamp = j_obj.optString("t");
                }
                if(j_obj.has("source")) {
                    // "source" holds JSON text as a string, so it is parsed a second time to reach
                    // "data" and "nonce".
                    source = j_obj.optString("source");
                    JSONObject s_obj = new JSONObject(source);
                    fb_notif_id = "";
                    if(s_obj.has("data")){
                        fb_notif_id = s_obj.optString("data");
                    }
                    nonce = "" ;
                    if(s_obj.has("nonce")){
                        nonce = s_obj.optString("nonce");
                    }


                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            ErrorReporter.trackCampaignInstall(installType, utmSource, utmMedium, utmTerm, utmContent, utmCampaign);

            Log.i("wordsearch", "Install info:" + installType + ";" + utmSource + ";" + utmMedium + ";" + utmTerm + ";" + utmContent + ";" + utmCampaign );

            // The utm and install-type locals were reassigned above, so the anonymous TimerTask
            // needs these single-assignment copies to capture them.
            String finalNonce = nonce;
            String finalInstallTimeData = installTimeData;
            String finalInstallType = installType;
            String finalUtmSource = utmSource;
            String finalUtmMedium = utmMedium;
            String finalUtmContent = utmContent;
            String finalUtmCampaign = utmCampaign;
            String finalUtmTerm = utmTerm;
            String finalFb_app_reference = fb_app_reference;
            String finalFb_timestamp = fb_timestamp;
            String finalFb_notif_id = fb_notif_id;
            // After 30 s the task rebuilds the singletons and sends two events: the install event
            // with installer origin and timing, and an "fb_amm" event carrying the parsed JSON
            // fields. Both session branches send identical calls.
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            try {

                                psCore = GameState.getInstance();

                                Analytics.setContext(appContext);
                                Analytics.getInstance();

                                String installFromSource = "unknown_dl";

                                // "playstore_dl" when the installer check passes, otherwise
                                // "unknown_dl"; the value travels in the fourth argument of the
                                // install event.
                                if(isInstalledFromPlayStore(appContext)){
                                        installFromSource = "playstore_dl";
                                }

                                if(psCore.getSessionId().equals("")) {
                                    Analytics.forceUpdate(finalInstallType, finalUtmSource, finalUtmMedium, ""+installFromSource, finalUtmContent, finalUtmCampaign, finalInstallTimeData, "0", "");
                                    Analytics.forceUpdate("fb_amm", finalUtmSource, finalUtmCampaign, finalFb_notif_id, finalNonce, finalFb_timestamp, finalFb_app_reference, "0", "");

                                }else {
                                    Analytics.forceUpdate(finalInstallType, finalUtmSource, finalUtmMedium, ""+installFromSource, finalUtmContent, finalUtmCampaign, finalInstallTimeData, "0", "");
                                    Analytics.forceUpdate("fb_amm", finalUtmSource, finalUtmCampaign, finalFb_notif_id, finalNonce, finalFb_timestamp, finalFb_app_reference, "0", "");

                                }
                                Log.i("wordsearch", "Install - Attempting pending tracking sync:" + psCore.getSessionId());

                                // The flag is set only after both events were sent without an
                                // exception. If the process ends before the 30 s delay, the next
                                // launch fetches again.
                                appContext.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE).edit()
                                        .putBoolean("install_referrer", true).apply();
                            }catch (Exception e){
                                ErrorReporter.logException(e);;
                            }
                        }
                    },
                    30000
            );
        }
        catch (UnsupportedEncodingException e) {
            // Raised only by URLDecoder.decode with the named charset; it skips all reporting,
            // including both timers.
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stores the context for later timer use. It then either stops because the flag is already
     * set, or starts an asynchronous connection whose result arrives in
     * onInstallReferrerSetupFinished.
     */
    public void startReferrerFetch(Context context) {
        appContext = context;
        SharedPreferences settings = appContext.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
        boolean isFetched = settings.getBoolean("install_referrer", false);
        if(isFetched) {
            Log.d("wordsearch", "install referrer data: " + "details already fetched");
        }else {
            try {
                referrerClient = InstallReferrerClient.newBuilder(context).build();
                referrerClient.startConnection( this ) ;
            }
            catch(RuntimeException e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Nothing is done on disconnect; no reconnection is attempted here.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onInstallReferrerSetupFinished (int responseCode) {
        switch (responseCode) {
            // handleReferrerDetails defers its network work to timers and returns quickly, so the
            // connection is ended right after reading the details.
            case InstallReferrerResponse.OK:

                Log.v("wordsearch", "InstallReferrer connected");
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    handleReferrerDetails(response);
                    referrerClient.endConnection();
                } catch(RemoteException e) {

                }
                break;

            // Non-OK codes are only logged; the flag stays unset, so a later startReferrerFetch
            // tries again.
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Log.w("wordsearch", "InstallReferrer not supported");
                break;

            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Log.w("wordsearch", "Unable to connect to the service");
                break;
            default:
                Log.w("wordsearch", "responseCode not found.");
        }
    }
}
