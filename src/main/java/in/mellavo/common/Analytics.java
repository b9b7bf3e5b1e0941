/*
 * Formats tracking hits as colon-separated strings and delivers them in one of two ways: through
 * GameBridge (sendTracking), or as a JSON sync request sent by an AppInitializer client
 * (sendTrackingSync). forceUpdate uses sendTracking when the bridge reports tracking ready and
 * sendTrackingSync otherwise. Both senders share one static cache keyed by the hit plus the
 * current second, so the same hit sent twice within one second goes out once, whichever sender is
 * used. The singleton needs setContext before getInstance, which builds it once and restores its
 * queue, origin and track counter from bridge data, falling back to an empty queue and a random
 * origin.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import in.mellavo.GameBridge;
import in.mellavo.GameState;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytics 
{
    /**
     * Single shared object, created lazily by getInstance.
     */
    public static Analytics instance;
    /**
     * Must be set through setContext before getInstance; getVersionCode also reads it for the
     * package lookup.
     */
    public static Context appContext;
    /**
     * Keys are the formatted hit, a colon and the time in seconds, so an identical hit one second
     * later gets a new key and is sent again.
     */
    private static HashMap <String, Boolean> sentCache = new HashMap <String, Boolean>(); //to prevent same tracking resending in short intervals
    /**
     * Replaced by a new client on every sendTrackingSync call that reaches the send step.
     */
    public static AppInitializer trackingClient;
    /**
     * Last id handed out by nextTrackId; loadState may overwrite it with a stored value.
     */
    private static int trackingIndex=0;
    
    /**
     * Zero means not yet looked up; see getVersionCode.
     */
    private int versionCode=0;
    private static UserManager userInfo;
    private static GameState gameState;
    /**
     * Read from stored state, or a fresh value from AppUtil.randomInt(1, 100000) when none is
     * stored or loading fails.
     */
    private int origin=0;
    
    /**
     * Entries have the form {"trackId": id string, "data": stored item}, rebuilt by loadState.
     */
    private static CopyOnWriteArrayList<JSONObject> trackingQueue;
    /**
     * Loads the user object up front; if UserManager has no context yet, the exception is only
     * logged and userInfo stays as it was.
     */
    private Analytics()
    {
        try
        {
            userInfo=UserManager.getInstance();
        }
        catch(Exception c) {
            Log.i("wordsearch", "No tracking data yet");
        }
    }
    
    /**
     * Throws until setContext has given a context. The first successful call constructs the object
     * and runs loadState once; later calls return the same object without reloading.
     */
    public static Analytics getInstance() throws Exception
    {
        if(appContext==null)
        {
            throw new Exception("Tracking context needs to be set before getting tracking object.");
        }
        
        if(instance==null)
        {
            instance=new Analytics();
            instance.loadState();
        }
        return instance;
    } 
    
    /**
     * Increments before returning and wraps at 10000, so ids run 1 to 9999 and then 0; from 9999
     * the next id is (9999+1)%10000 = 0.
     */
    private static int nextTrackId()
    {
        trackingIndex = (trackingIndex+1)%10000;
        return trackingIndex;
    }
    
    /**
     * Parses the bridge string as JSON with a required "data" array and a required numeric
     * "lastSync". Any missing required key or parse error jumps to the catch block, which replaces
     * the queue with an empty one and draws a new origin, discarding entries already queued in the
     * try block.
     */
    private void loadState()
    {
        try
        {
            String data=GameBridge.getOptionalString("");
            JSONObject obj=new JSONObject(data);
            JSONArray dataArray=obj.getJSONArray("data");
            trackingQueue=new CopyOnWriteArrayList<JSONObject>();

            for(int i=0;i<dataArray.length();i++)
            {
                JSONObject entry=new JSONObject().put("trackId", ""+nextTrackId()).put("data", dataArray.getJSONObject(i));
                trackingQueue.add(entry);
            }
            
            // The value is not kept, but getLong throws when the key is missing or not numeric,
            // which sends control to the fallback below.
            obj.getLong("lastSync");
            
            if(obj.has("origin"))
            {
                origin=obj.getInt("origin");
                
            }else
            {
                //create new origin
                origin=AppUtil.randomInt(1, 100000);
                Log.i("wordsearch", "Creating new origin:"+origin);
            }
            
            // Restored only after the loop, so the entries above were numbered from the in-memory
            // counter, e.g. 1, 2, 3 for three items, and later ids continue from the stored value.
            if(obj.has("trackingIndex"))
                trackingIndex=obj.getInt("trackingIndex");
            
            // Fills the cached versionCode; the returned value is not needed here.
            getVersionCode();

        } 
        catch (Exception e){
        
            Log.i("wordsearch", "No tracking data yet.");

            //create new queue
            trackingQueue=new CopyOnWriteArrayList<JSONObject>();
            
            //create new origin
            origin=AppUtil.randomInt(1, 100000);
            Log.i("wordsearch", "Creating new origin:"+origin);
        }
        
    }

    /**
     * Turns every ':' into '-' so a field cannot add separators to the hit string, and strips
     * newlines; "a:b\n" becomes "a-b". Callers replace null fields before calling.
     */
    private static String sanitize(String input)
    {
        return input.replace(":", "-").replace("\n", ""); 
    }
    
    public static void setContext(Context context)
    {
        appContext=context;
    }

    /**
     * Turns null fields into empty strings (count into "0") and joins the event with the sanitised
     * fields in parameter order, separated by ':'. It then drops duplicates within the same second
     * and hands the string to the bridge, now or after a delay. A null or empty event sends
     * nothing, and the event itself is not sanitised. Example: event "level", track1 "3:x", all
     * else null gives "level:3-x::::::0:".
     */
    public static void sendTracking(String event, String track1, String campaign,
            String medium, String source, String term, String content, String count, String reqId)
    {
        try {
            if(event==null || event.isEmpty())
                return;
            
            if(campaign==null)
                campaign="";
            if(medium==null)
                medium="";
            if(source==null)
                source="";
            if(content==null)
                content="";
            if(term==null)
                term="";
            if(count==null)
                count="0";
            if(track1==null)
                track1="";
            if(reqId==null)
                reqId="";
            
            String track = event+":"+sanitize(track1)+":"+sanitize(campaign)+":"+sanitize(medium)+":"+sanitize(source)+":"+sanitize(term)+":"+sanitize(content)+":"+sanitize(count)+":"+sanitize(reqId);
            String cacheKey=track+":"+AppUtil.getCurrentTimeSeconds();
            if(sentCache.get(cacheKey)!=null)
            {
                //same hit already sent.. do not send
                Log.i("wordsearch", "Not Sending back:"+track);
                return; 
            }
            
            //note it 
            sentCache.put(cacheKey, true);

            Log.i("wordsearch", "Sending back:"+track);
            // When the bridge is not ready, the hit is tried once, 20 seconds later, without
            // checking readiness again. Errors at that point are swallowed. Each such call starts
            // its own Timer, which ends once its hit is tried.
            if(GameBridge.isTrackingReady()==false)
            {
                //bridge not ready yet, send after a delay
                final String data=track;

                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                            @Override
                            public void run() 
                            {
                                    try
                                    {
                                        // Bridge message shape shared with the immediate path
                                        // below: route, action and the hit string as data.
                                        JSONObject jsonData=new JSONObject();
                                        jsonData.put("route", "psUtil");
                                        jsonData.put("action", "tracking");
                                        jsonData.put("data", data);
                                        GameBridge.sendTrackingJson(jsonData.toString());
                                    }catch(Exception t){}
                                    timer.cancel();
                            }
                    };
                    timer.schedule(task, 20000);
                    return;
            }
            else
            {
                // A failure on the immediate path returns quietly and is not passed to
                // ErrorReporter, unlike failures caught by the outer block.
                try
                {
                    JSONObject jsonData=new JSONObject();
                    jsonData.put("route", "psUtil");
                    jsonData.put("action", "tracking");
                    jsonData.put("data", track);
                    GameBridge.sendTrackingJson(jsonData.toString());
                }catch(Exception t){
                    return;
                }
            }

            
        }catch(Exception c)
        {
            //track exception
            ErrorReporter.logException(c);
            //drop this data
            return;
        }
    }
    
    /**
     * Logs every field, then uses the bridge path when tracking is ready; otherwise it sends the
     * hit at once via sendTrackingSync instead of taking the 20 second delay of sendTracking.
     */
    public static void forceUpdate(String event, String track1, String campaign,
            String medium, String source, String term, String content, String count, String reqId)
    {
        Log.i("wordsearch", "this is force update tracking "+ event + " " +  track1+ " " +  campaign+ " " + medium + " " +  source+ " " +  term+ " " +  content+ " " + count + " " +  reqId);
        if(GameBridge.isTrackingReady())
            sendTracking(event, track1, campaign, medium, source, term, content, count, reqId);
        else
            sendTrackingSync(event, track1, campaign, medium, source, term, content, count, reqId);
    }
    
    /**
     * Same null handling, sanitising and per-second duplicate check as sendTracking, sharing its
     * cache, but it builds an envelope {"c":"track","a":"sync","d":{...}} and sends it with a new
     * AppInitializer client. Any exception is reported to ErrorReporter and the hit is dropped.
     */
    public static void sendTrackingSync(String event, String track1, String campaign,
            String medium, String source, String term, String content, String count, String reqId)
    {
        try {
            if(event==null || event.isEmpty())
                return;
            
            if(campaign==null)
                campaign="";
            if(medium==null)
                medium="";
            if(source==null)
                source="";
            if(content==null)
                content="";
            if(term==null)
                term="";
            if(count==null)
                count="0";
            if(track1==null)
                track1="";
            if(reqId==null)
                reqId="";
            
            track1=sanitize(track1);
            String track = event+":"+track1+":"+sanitize(campaign)+":"+sanitize(medium)+":"+sanitize(source)+":"+sanitize(term)+":"+sanitize(content)+":"+sanitize(count)+":"+sanitize(reqId);

            // Taken once so the cache key and the "tr" field carry the same second.
            long timestamp = AppUtil.getCurrentTimeSeconds();
            String cacheKey=track+":"+timestamp;
            if(sentCache.get(cacheKey)!=null)
            {
                //same hit already sent.. do not send
                Log.i("wordsearch", "Not Sending back:"+track);
                return; 
            }
            
            //note it 
            sentCache.put(cacheKey, true);

            HashMap <String, String> data = new  HashMap <String, String>();

            JSONObject raw=new JSONObject();
            raw.put("c", "track");
            raw.put("a", "sync");

            JSONObject d=new JSONObject();
            // Constant values sent on every sync hit.
            String tid=""+1;
            String cli=""+0;
            String or=""+1;
            
            String rid="";
            String gps="";

            // Ids come from GameState when the bridge is ready, otherwise from UserManager; a
            // throw prints the trace and leaves any id not yet read as an empty string.
            try
            {
                if(GameBridge.isReady())
                {
                    gameState=GameState.getInstance();
                    rid=gameState.getTrackingReferrer()+"";
                    gps=gameState.getPurchaseId()+"";     
                }
                else
                {
                    userInfo=UserManager.getInstance();
                    rid=userInfo.getTrackingRefId()+"";
                    gps=userInfo.getRefId()+"";
                }                    
            }catch(Exception re){
                re.printStackTrace();
            }

            // An empty referrer id is replaced by a placeholder only for "first_launch"; any other
            // event with an empty id returns here without sending or reporting, though its cache
            // entry is already stored.
            if(event.equals("first_launch") && (rid.isEmpty() || rid.length()==0))
            {
                rid="dummy_refid";
            }
            else if(rid.isEmpty() || rid.length()==0) {
                return;
            }
            // The "tr" field orders values differently from the cache key: rid, event, the fields
            // through content, AppUtil's version code, timestamp, reqId, then count, ending with
            // "^". With rid "r1", event "level", version 5, time 1000 and other fields null it
            // reads "r1:level::::::5:1000::0:^".
            d.put("tid", tid).put("gid", "22").put("cli", cli).put("or", or).put("rid", rid).put("gps", gps).put("tr", rid+":"+event+":"+track1+":"+sanitize(campaign)+":"+sanitize(medium)+":"+sanitize(source)+":"+sanitize(term)+":"+sanitize(content)+":"+AppUtil.getVersionCode()+":"+timestamp+":"+sanitize(reqId)+":"+sanitize(count)+":^");
            raw.put("d", d);
            data.put("data", raw.toString());
            // The endpoint is read from the system property wordsearch.tracking.url on each call,
            // with a built-in default.
            trackingClient=new AppInitializer(System.getProperty("wordsearch.tracking.url", "https://tracker.example/tracking/rest"));
            trackingClient.sendRequest("track", "sync", data);
        }catch(Exception c)
        {
            //track exception
            ErrorReporter.logException(c);
            //drop this data
            return;
        }
    }

    /**
     * Looks up the package's versionCode once and caches it. Because 0 also marks "not yet read",
     * a lookup that fails (including when appContext is null) or yields 0 is retried on every
     * call.
     */
    public int getVersionCode()
    {
        if(versionCode==0)
        {
            try {
                PackageManager manager = appContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
                versionCode = Integer.valueOf(info.versionCode);

            } catch (Exception e) {
                 versionCode=0;
            }
        }

        return versionCode;
    }

}
