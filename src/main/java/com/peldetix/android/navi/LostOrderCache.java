/*
 * Small JSON helpers that turn parse failures into null, plus a log of lost order ids kept as one
 * JSON object string in the LOSTORDER preferences under "time".
 */
package com.peldetix.android.navi;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LostOrderCache {

	private static LostOrderCache instance = null;
	/**
	 * Shared scratch object: both getJsonValue and saveLostOrder overwrite it on every call.
	 */
	private JSONObject json;
	
	public static LostOrderCache getInstance(){
		if(instance==null){
			instance = new LostOrderCache();
		}
		return instance;
	}
	
	 /**
	  * Null comes back when the text is not a JSON object or has no such key.
	  */
	 public String getJsonValue(String key, String jsonString) {
		  String result = null;
		  try {
		   json = new JSONObject(jsonString);
		   result = json.getString(key);
		  } catch (JSONException e) {
		  }
		  
		  return result;
		 }
	 
	public JSONArray parseJsonArray(String jsonString) {
		JSONArray array = null;
		try{
			
			array = new JSONArray(jsonString);
			
		}catch(JSONException e){
			
		}
		
		return array;
	}
	
	/**
	 * An index out of range or an element that is not an object gives null.
	 */
	public JSONObject getJsonObject(JSONArray array, int index){
		
		JSONObject  json = null;
		try{
			
			json = array.getJSONObject(index);
		}catch(JSONException e){
			
		}
		
		return json;
		
	}
	
	public void saveLostOrder(String orderId,Context context){
		try {
			// With the default empty string the parse fails, so the first save starts from an
			// empty object.
			json = new JSONObject(PrefsManager.getInstance().getString(context,"LOSTORDER", "time", ""));
		} catch (JSONException e) {
			json = new JSONObject();
			e.printStackTrace();
		}
		try {
			// Keys are the count so far: with ids already under "0" and "1", the next goes under
			// "2".
			if(json.length() == 0){
				json.put("0", orderId);
			}else{
				json.put(json.length()+"", orderId);
			}
			// Each new entry also resets isLook to false.
			PrefsManager.getInstance().putBoolean(context, "LOSTORDER", "isLook", false);
			PrefsManager.getInstance().putString(context, "LOSTORDER", "time", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
