/*
 * Keeps the current user's profile fields, filled from a JSON string read through GameBridge, and
 * pushes user changes back as named bridge messages. getInstance needs setContext first and
 * reloads the data on every call, so each caller sees freshly parsed values; getRefId and
 * getTrackingRefId also reload when their field is empty. Update methods build small JSON payloads
 * and send them with sendTrackingJsonIgnoringKey.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameBridge;

import org.json.JSONObject;

public class UserManager 
{
	private String refId;
	private String trackingRefId; //used for tracking
	private String email;
	private String groupId;
	private String created;
	private String chosenName; //this is what user has set
	private String chosenEmail; //this is what user has set

	private static UserManager instance;
	private static Context appContext;

    /**
     * Every field starts empty, so a failed load leaves empty strings rather than nulls.
     */
    private UserManager()
    {
        refId="";
        trackingRefId="";
        email="";
        groupId="";
        created="";
        chosenName="";
        chosenEmail="";
    }
	
	/**
	 * Throws until setContext has been called; creates the object once but runs loadUserData on
	 * each call, ignoring whether it succeeded.
	 */
	public static UserManager getInstance() throws Exception
	{
		if(appContext==null)
		{
			throw new Exception("User context must be initialized before asking for user object.");
		}
		
		if(instance==null)
		{
			instance=new UserManager();
		}
		instance.loadUserData();
		return instance;
	}
	
	/**
	 * Returns false on any failure. Required keys are read with getString and fields are assigned
	 * in order, so a missing key keeps earlier assignments: if "gender" is absent, refId and email
	 * are updated while created, groupId and trackingRefId keep their old values.
	 */
	private boolean loadUserData()
	{
		try
		{
			String data=GameBridge.getOptionalString("");
	        JSONObject obj=new JSONObject(data);

	        this.refId=obj.getString("refId");
	        String name=obj.getString("name");
	        this.email = obj.getString("email");
	        String gender=obj.getString("gender");
			String fbId=obj.getString("fbid");
			String currentDeviceId=obj.getString("curDevice");
			String deviceId = null;
			if(obj.has("deviceId"))
				deviceId=obj.getString("deviceId");
                        
			String deviceHash=obj.getString("deviceHash");
			String infoHash=obj.getString("infoHash");
			
			this.created=obj.getString("created");
			
			// Optional key; when absent, groupId keeps its previous value.
			if(obj.has("gi"))
				this.groupId=obj.getString("gi");
			String trReferrer="";
			if(obj.has("xh"))
				trReferrer=obj.getString("xh");
			// Falls back to refId, so {"refId":"u7"} without this key gives trackingRefId "u7".
			if(obj.has("trackingRefId"))
			    this.trackingRefId=obj.getString("trackingRefId");
			else
			    this.trackingRefId=this.refId;
			
			if(obj.has("chosenName"))
				chosenName = obj.getString("chosenName");
			
			if(obj.has("chosenEmail"))
				chosenEmail = obj.getString("chosenEmail");
			
			String isPayer="0";
			if(obj.has("isPayer"))
                            isPayer=obj.getString("isPayer");

			String syncId="";
			if(obj.has("syncId"))
                            syncId=obj.getString("syncId");

		    String xpromoId="";
            if(obj.has("xpromoId"))
                xpromoId=obj.getString("xpromoId");

            String gpsid="";
            if(obj.has("gpsid"))
                gpsid=obj.getString("gpsid");
		}catch(Exception e)
		{
			Log.i("wordsearch", "No data for user yet.");
			return false;
		}

		return true;
	}	

	public static void setContext(Context context)
	{
		appContext=context;
	}
	
    public void acceptPrivacyPolicy()
    {
        JSONObject data=new JSONObject();
        GameBridge.sendTrackingJsonIgnoringKey("userObj.acceptPrivacyPolicy", data.toString());
    }

	public String getCreated() {
		return created;
	}

	public String getEmail() {
		return email;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * Tries one reload when empty; if that fails, the empty string is returned.
	 */
	public String getRefId() {
		if(this.refId==null || this.refId.isEmpty())
			this.loadUserData();

		return this.refId;
	}

    public String getTrackingRefId() {
        if(this.trackingRefId==null || this.trackingRefId.isEmpty())
            this.loadUserData();

        return this.trackingRefId;
    }
    
    /**
     * Exceptions from put are ignored, so the payload is sent with whatever keys were added.
     */
    public void updateAgeRange(String minAge, String maxAge)
    {
        JSONObject data=new JSONObject();
        try {
            data.put("cmin", minAge);
            data.put("cmax", maxAge);
        } catch (Exception e) {
        }
        GameBridge.sendTrackingJsonIgnoringKey("userObj.updateAgeRange", data.toString());

    }

    public void updateChosenCountry(String countryCode)
    {
    	JSONObject data = new JSONObject();
    	try {
			data.put("cc", countryCode);
		} catch (Exception e) {
		}
        GameBridge.sendTrackingJsonIgnoringKey("userObj.updateChosenCountry", data.toString());
    }
    
    /**
     * Stores the values locally before sending; a later loadUserData overwrites them only if the
     * stored data has chosenName or chosenEmail.
     */
    public void updateNameEmail(String name, String emailId)
    {
	    this.chosenName = name;
	    this.chosenEmail = emailId;
	    JSONObject data=new JSONObject();
	    try {
		data.put("cn", chosenName);
		data.put("ce", chosenEmail);
	    } catch (Exception e) {
	    }
	    GameBridge.sendTrackingJsonIgnoringKey("userObj.updateNameEmail", data.toString());
    }
    
}
