/*
 * Holds one ad unit's configuration, fixed at construction except for the unit ID, plus runtime
 * state: load and show times in seconds, a failure count that only resetFailCount clears, and a
 * status string. recordLoadTime sets status to loading and markLoaded sets it to loaded. Status
 * starts empty and nothing resets it. toJson writes only the configuration fields, not the runtime
 * state.
 */
package in.mellavo.common;

import org.json.JSONObject;

public class AdUnit {
    private int sequence;
    private String name;
    private int mediationAdType;
    private String adUnitId;
    private String trackP;
    private String trackG;
    private int psAdType;
    /**
     * Zero until the first recordLoadTime, so before any load getTimeSinceLoad returns the whole
     * current time in seconds; lastShowTime behaves the same way for getTimeSinceShow.
     */
    private long lastLoadTime = 0;
    private long lastShowTime = 0;
    private int failCount = 0;
    private String status = "";

    private AdUnit() {
    }

    public AdUnit(int sequence, String name, int mediationAdType, String adUnitId, String trackP, String trackG, int psAdType) {
        this.sequence = sequence;
        this.name = name;
        this.mediationAdType = mediationAdType;
        this.adUnitId = adUnitId;
        this.trackP = trackP;
        this.trackG = trackG;
        this.psAdType = psAdType;
    }

    public long getTimeSinceLoad() {
        return AppUtil.getCurrentTimeSeconds() - lastLoadTime;
    }

    public long getTimeSinceShow() {
        return AppUtil.getCurrentTimeSeconds() - lastShowTime;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * An exception from put is dropped and leaves a partial object; a null name, ID or track
     * string is left out, because JSONObject.put removes the key for a null value.
     */
    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        try {
            out.put("sequence", sequence);
            out.put("name", name);
            out.put("mediationAdType", mediationAdType);
            out.put("adUnitId", adUnitId);
            out.put("trackP", trackP);
            out.put("trackG", trackG);
            out.put("psAdType", psAdType);
        } catch (Exception e) {

        }
        return out;
    }

    public int getMediationAdType() {
        return mediationAdType;
    }

    public String getName() {
        return name;
    }

    public int getPsAdType() {
        return psAdType;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getTrackG() {
        return trackG;
    }

    public String getTrackP() {
        return trackP;
    }

    public void incrementFailCount() {
        failCount++;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    public void recordShowTime() {
        lastShowTime = AppUtil.getCurrentTimeSeconds();
    }

    public void recordLoadTime() {
        lastLoadTime = AppUtil.getCurrentTimeSeconds();
        // Setting the load time also marks the unit as loading, until markLoaded runs.
        status = "loading";
    }

    public void markLoaded() {
        status = "loaded";
    }

    public String getStatus() {
        return status;
    }

    public int getSequence() {
        return sequence;
    }
}
