/*
 * Holds one cache of friend lists, update times, request counters and a sentAtMap, read as a
 * single JSON object from GameBridge.getOptionalString and written back as one object through
 * GameBridge.isValidRoute. getInstance creates and loads the singleton. Each static update method
 * reloads, replaces one list with a Graph response's "data" array, then saves.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameBridge;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsCache {
	
	private JSONArray invitableFriends = new JSONArray();
	private JSONArray playingFriends = new JSONArray();
	private JSONArray psFriends = new JSONArray();
	private long lastUpdate = 0;
	private long lastPsUpdate = 0;
	private int lastReqTo = 0;
	private int lastInviteTo = 0;
	private JSONObject sentAtMap = new JSONObject();
	
	private static FriendsCache instance = null;

	public static FriendsCache getInstance() throws Exception {
		if(instance == null) {
			instance = new FriendsCache();
			instance.load();
		}
		return instance;
	}

	private FriendsCache() { 		
		
	}
	
	/**
	 * Writes into the static instance, so it must run after instance is assigned, as in
	 * getInstance. All eight keys are required: a missing key stops loading part way, then saves
	 * what is held, which rewrites the stored object, and returns false.
	 */
	private boolean load() {
		try {
			String fcString = GameBridge.getOptionalString("");
			JSONObject fcJson = new JSONObject(fcString);
			instance.playingFriends = fcJson.getJSONArray("playingFriends");
			instance.invitableFriends = fcJson.getJSONArray("invitableFriends");
			instance.lastUpdate = fcJson.getLong("lastUpdate");
			instance.lastReqTo = fcJson.getInt("lastReqTo");
			instance.lastInviteTo = fcJson.getInt("lastInviteTo");
			instance.sentAtMap = fcJson.getJSONObject("sentAtMap");
			instance.psFriends  = fcJson.getJSONArray("psFriends");
			instance.lastPsUpdate = fcJson.getLong("lastPsUpdate");
			return true;
		} catch(Exception e) {
			instance.save();
			Log.i("wordsearch", "Exception when reading friends data.");
		}
		return false;
	}

	/**
	 * Reloads first so other fields match the stored object, then replaces the invitable list and
	 * stamps lastUpdate in seconds. A response with no "data" array throws before saving.
	 */
	public static void updateInvitableFriends(JSONObject apiResponse) {
		try {
			if(instance == null)
				instance = FriendsCache.getInstance();
			if(instance == null)
				return;
			instance.load();
			instance.invitableFriends = apiResponse.getJSONArray("data");
			Log.i("wordsearch", "Invitable friends:" + instance.invitableFriends.length());
			instance.lastUpdate = AppUtil.getCurrentTimeSeconds();
			instance.save();
			Log.i("wordsearch", "DEBUG:: Friends fetched:" + instance.invitableFriends.length() + ";" + instance.playingFriends.length());
		} catch(Exception e) {		
			ErrorReporter.logException(e);
			}
	}

	/**
	 * Like updateInvitableFriends but leaves lastUpdate unchanged, and calls
	 * FacebookBridge.notifyFriendsUpdated after saving.
	 */
	public static void updatePlayingFriends(JSONObject apiResponse) {

		try {
			if(instance == null) {
				try {
					instance = FriendsCache.getInstance();
				} catch(Exception ff) {
					ErrorReporter.logException(ff);
					return;
				}
			}
			instance.load();
			instance.playingFriends = apiResponse.getJSONArray("data");
			instance.save();
			FacebookBridge.notifyFriendsUpdated();
		} catch(Exception e) {		
			ErrorReporter.logException(e);
			
		}
	}

		
	/**
	 * Serializes every field of the static instance, not this, and returns false if building or
	 * handing off the JSON fails.
	 */
	public boolean save() {
		
		try {
			JSONObject fcJson = new JSONObject();
			fcJson.put("playingFriends", instance.playingFriends);
			fcJson.put("invitableFriends", instance.invitableFriends);
			fcJson.put("psFriends", instance.psFriends);
			fcJson.put("lastUpdate", instance.lastUpdate);
			fcJson.put("lastPsUpdate", instance.lastPsUpdate);
			fcJson.put("lastReqTo", instance.lastReqTo);
			fcJson.put("lastInviteTo", instance.lastInviteTo);
			fcJson.put("sentAtMap", instance.sentAtMap);
			GameBridge.isValidRoute("", fcJson.toString());
			return true;
		} catch(Exception e) { 	
			ErrorReporter.logException(e);
		}
		return false;
	}
}
