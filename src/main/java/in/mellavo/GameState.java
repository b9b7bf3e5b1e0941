/*
 * Holds the native copy of the game's saved state as a lazily created singleton.
 * GameState.setContext must be called before getInstance, which throws otherwise. getInstance
 * reloads the JSON data file on every call, so each caller sees the latest saved values.
 * loadNativeData reads short keys from the file into fields and leaves any absent key at its
 * current value. A missing file sets the static first-launch flag that sendFirstLaunchEvent
 * checks.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import in.mellavo.common.AppInitializer;
import in.mellavo.common.Analytics;
import in.mellavo.common.AppUtil;
import in.mellavo.wordsearch.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONObject;

//a simple object which holds the game state
public class GameState {
    /**
     * Created on the first getInstance that passes the context check, then reused for the life of
     * the process.
     */
    private static GameState instance = null;
    
    //members
    private int numRounds = 0;
    private int levelLimit = 0;
    private int currentLevel = 0;
    private String purchaseId = "";
    private String sessionId = "";
    private String trackingReferrer = "";
    private boolean dailyRewardVideo = false;
    private int dailyRewardCount = 0;
    private long dailyRewardTime = 0;
    private boolean dailyRewardRedeemed = false;
    private boolean questNotified = false;
    private boolean dailyQuestComplete = false;
    private boolean dailyChallengeNotifSent = false;
    private boolean dailyChallengeNotifLater = false;
    private boolean survey2Shown = false;
    private boolean darkTheme = false;
    private boolean noVideo = false;
    private boolean whatsNewVisible = false;
    private boolean whatsNewSeenEver = false;
    private boolean whatsNewSeenUser = false;
    private long whatsNewExpireTime = 0;
    /**
     * Defaults to true, unlike the other flags, so local notifications stay on unless the file
     * holds "uln": false.
     */
    private boolean useLocalNotifs = true;
    private String firstPlayName = "";
    private int totalNumVisits = 0;
    /**
     * Set only when loading finds no data file; nothing in this class resets it to false.
     */
    static boolean isFirstLaunch;

    /**
     * getInstance and isContextSet read this; getInstance requires it to be non-null before any
     * instance is made.
     */
    static Context appContext = null;
    public static GameState getInstance() throws Exception {
        if (appContext == null) {
            throw new Exception ("game: context must be initialized before asking for game object.");
        }
        
        if (instance == null) {
            instance = new GameState();
        }
        // Runs on every call, including the first. Because absent keys keep their old value, a key
        // removed from the file does not reset its field.
        instance.loadNativeData();
        return instance;
    }

    public static void sendFirstLaunchEvent(MainActivity activity) {
        // Sends the first_launch/start event, with the current time in seconds and the OS version,
        // only if loading found no data file. Call it after getInstance, since that is what sets
        // the flag.
        if (isFirstLaunch) {
            AppInitializer.init(activity);
            Analytics.forceUpdate("first_launch", "start", "", "", "" + AppUtil.getCurrentTimeSeconds(), AppUtil.getOsVersion(), "", "", "");
        }
    }

    public static boolean isContextSet() {
        if(appContext != null)
            return true;

        return false;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public boolean isDailyChallengeNotifLater() {
        return dailyChallengeNotifLater;
    }

    public boolean isQuestNotified() {
        return questNotified;
    }

    public boolean isUseLocalNotifs() {
        return useLocalNotifs;
    }

    public boolean isSurvey2Shown() {
        return survey2Shown;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public String getFirstPlayName() {
        return firstPlayName;
    }

    public int getLevelLimit() {
        return levelLimit;
    }

    public int getDailyRewardCount() {
        return dailyRewardCount;
    }

    public long getDailyRewardTime() {
        return dailyRewardTime;
    }

    public int getNumRounds() {
        return numRounds;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTotalNumVisits() {
        return totalNumVisits;
    }

    public String getTrackingReferrer() {
        return trackingReferrer;
    }

    public long getWhatsNewExpireTime() {
        return whatsNewExpireTime;
    }

    public boolean isDailyQuestComplete() {
        return dailyQuestComplete;
    }

    public boolean isDailyRewardVideo() {
        return dailyRewardVideo;
    }

    public boolean isNoVideo() {
        return noVideo;
    }

    public boolean isWhatsNewVisible() {
        return whatsNewVisible;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isDailyRewardRedeemed() {
        return dailyRewardRedeemed;
    }

    public boolean isWhatsNewSeenEver() {
        return whatsNewSeenEver;
    }

    public boolean isWhatsNewSeenUser() {
        return whatsNewSeenUser;
    }

    public void loadNativeData() {
        // Outcomes: a missing file sets the first-launch flag and all fields keep their values. An
        // empty file returns quietly. Malformed JSON or a value of the wrong type is logged and
        // stops the load partway. Fields read before the failing key keep their new values; later
        // fields keep their old ones.
        String filename = AppUtils.getFilePath("ws_native_data.json");
        File file = new File(filename);
        try {
            InputStream inputStream = new FileInputStream(file);
            String jsonString = AppUtils.readStream(inputStream);
            if(jsonString.isEmpty()) {
                Log.d("wordsearch", "game: native json is empty ");
                return;
            }
            // Each key is optional. For example, {"cl":5,"dt":true} sets currentLevel to 5 and
            // darkTheme to true and leaves every other field unchanged.
            JSONObject nativeObject = new JSONObject(jsonString);
            if (nativeObject.has("nrm")) {
                this.numRounds = nativeObject.getInt("nrm");
            }

            if (nativeObject.has("ll")) {
                this.levelLimit = nativeObject.getInt("ll");
            }

            if (nativeObject.has("cl")) {
                this.currentLevel = nativeObject.getInt("cl");
            }

            if (nativeObject.has("pi")) {
                this.purchaseId = nativeObject.getString("pi");
            }

            if (nativeObject.has("sid")) {
                this.sessionId = nativeObject.getString("sid");
            }

            // When the file has "tr", loading overwrites any referrer set through
            // setTrackingReferrer, because that setter changes only memory.
            if (nativeObject.has("tr")) {
                this.trackingReferrer = nativeObject.getString("tr");
            }

            if (nativeObject.has("drv")) {
                this.dailyRewardVideo = nativeObject.getBoolean("drv");
            }

            if (nativeObject.has("drndr")) {
                this.dailyRewardCount = nativeObject.getInt("drndr");
            }

            // Read with getLong, as "wtet" is, so values beyond int range load intact.
            if (nativeObject.has("drndt")) {
                this.dailyRewardTime = nativeObject.getLong("drndt");
            }

            if (nativeObject.has("drmrd")) {
                this.dailyRewardRedeemed = nativeObject.getBoolean("drmrd");
            }

            if (nativeObject.has("ssdqn")) {
                this.questNotified = nativeObject.getBoolean("ssdqn");
            }

            if (nativeObject.has("idqc")) {
                this.dailyQuestComplete = nativeObject.getBoolean("idqc");
            }

            if (nativeObject.has("sdcnc")) {
                this.dailyChallengeNotifSent = nativeObject.getBoolean("sdcnc");
            }

            if (nativeObject.has("sdcnl")) {
                this.dailyChallengeNotifLater = nativeObject.getBoolean("sdcnl");
            }

            // MediationHelper.initPlacements reads this flag to decide whether to add the VIDEO_2
            // unit.
            if (nativeObject.has("surv2")) {
                this.survey2Shown = nativeObject.getBoolean("surv2");
            }

            // GameBridge.startBatteryTimer reads this flag to decide whether to schedule the
            // forced exit.
            if (nativeObject.has("dt")) {
                this.darkTheme = nativeObject.getBoolean("dt");
            }

            if (nativeObject.has("nov")) {
                this.noVideo = nativeObject.getBoolean("nov");
            }

            if (nativeObject.has("wtv")) {
                this.whatsNewVisible = nativeObject.getBoolean("wtv");
            }

            if (nativeObject.has("wtsne")) {
                this.whatsNewSeenEver = nativeObject.getBoolean("wtsne");
            }

            if (nativeObject.has("wtsu")) {
                this.whatsNewSeenUser = nativeObject.getBoolean("wtsu");
            }

            if (nativeObject.has("wtet")) {
                this.whatsNewExpireTime = nativeObject.getLong("wtet");
            }

            if (nativeObject.has("uln")) {
                this.useLocalNotifs = nativeObject.getBoolean("uln");
            } 

            if (nativeObject.has("fpn")) {
                this.firstPlayName = nativeObject.getString("fpn");
            }

            if (nativeObject.has("tnv")) {
                this.totalNumVisits =  nativeObject.getInt("tnv");
            }
            // Logs the whole raw JSON on each successful load.
            Log.d("wordsearch", "game: jsonString: " + jsonString);
        } catch (FileNotFoundException e) {
            isFirstLaunch = true;
            Log.d("wordsearch", "game: load exception file not found " + e.getMessage());
        } catch (Exception e) {
            Log.d("wordsearch", "game: load exception " + e.getMessage());
        }
    }

    public void setTrackingReferrer(String trackingReferrer)
    {
        // Changes only the in-memory value. GameBridge calls this only while the current referrer
        // is empty.
        this.trackingReferrer = trackingReferrer;

    }

    public boolean isDailyChallengeNotifSent() {
        return dailyChallengeNotifSent;
    }
}
