/*
 * init runs the empty prepare step, then tries to read and parse a JSON string named
 * ad_intelligence.json from GameBridge, ignoring any failure, and splits a fixed comma-separated
 * list of names into an array.
 */
package in.mellavo.common.ads;

import android.app.Activity;

import in.mellavo.GameBridge;

import org.json.JSONObject;

public class AdSetup 
{
	public static void init(Activity act)
	{
		prepare(act);
        String json="";
        JSONObject root=null;
        try
        {
        	json = GameBridge.getOptionalString("ad_intelligence.json");
	        root=new JSONObject(json);
        }catch(Exception c)
        {
        }
        
        String str="lib,code_cache,no_backup,shared_prefs,databases,app_fiverocks,app_webview,app_textures,app_download_internal,org.chromium.android_webview,volley,.Fabric,WebView";
        String arr[] = str.split(",");
	}
	
	public static void prepare(Activity act)
	{
			
	}
}
