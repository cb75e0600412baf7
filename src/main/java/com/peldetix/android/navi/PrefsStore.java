/*
 * Reads and writes SharedPreferences: generic single-key getters and putters, plus parsers that
 * copy fields from server JSON into the driverInfo and orderinfo files or into an OrderStore. Each
 * writer commits at once, and each multi-field parser stops at the first missing field.
 */
package com.peldetix.android.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cn.pelveno.data.OrderStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsStore {
	
	private static PrefsStore instance = null;
	
	public static PrefsStore getInstance() {
		if(instance == null) {
			instance = new PrefsStore();
		}
		return instance;
	}
	
	public void saveDriverInfo(Context context, String jsonString) {
		// Edits below are buffered in the editor and only written by commit, so a missing field
		// leaves driverInfo unchanged.
		SharedPreferences sp = context.getSharedPreferences("driverInfo", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			JSONObject json = new JSONObject(jsonString);
			editor.putString("driverID", json.getString("driverid"));
			editor.putString("driverName", json.getString("driver_name"));
			editor.putString("driverJob", json.getString("dnum"));
			editor.putString("balance", json.getString("balance"));
			editor.putString("driverStatus", json.getString("dstatus_one"));
			editor.putString("cityID", json.getString("city_id"));
			
			// pushID keeps only the digits of dnum followed by city_id: dnum "A12" and city_id "3"
			// give "123".
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(json.getString("dnum") + json.getString("city_id"));
			editor.putString("pushID", m.replaceAll("").trim());
			
			editor.commit();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	public void clearPreferences(Context context, String preferenceName, int mode) {
		// Removes every key in the named file and commits at once.
		context.getSharedPreferences(preferenceName, mode).edit().clear().commit();
	}
	
	public boolean parseFeeRules(OrderStore store, String jsonString) {
		boolean ret = false;
		try {
			JSONArray array = new JSONArray(jsonString);
			// Only the first rule object is read; any others in the array are ignored.
			JSONObject json = array.getJSONObject(0);
			store.updateFeeUnit(json.getString("fee_unit").trim());
			store.updateIncludeKm(json.getString("include_km").trim());
			store.updatePerXKm(json.getString("per_x_km").trim());
			store.updatePerXMin(json.getString("per_x_min").trim());
			store.updateStartFee(json.getString("start_fee").trim());
			store.updateWaitFeeUnit(json.getString("wait_fee_unit").trim());
			store.updateCityRate(json.getString("city_rate").trim());
			// True only when all seven fields were found; updates made before a missing field stay
			// in the store even though false is returned.
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean saveOrderInfo(Context context, String jsonString) {
		boolean ret = false;
		try {
			JSONObject json = new JSONObject(jsonString);
			// Any Exception, not only JSON ones, makes the method return false before commit,
			// leaving orderinfo as it was.
			SharedPreferences sp = context.getSharedPreferences("orderinfo", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("start_place", json.getString("start_place"));
			editor.putString("order_latitude", json.getString("order_latitude"));
			editor.putString("order_lonitude", json.getString("order_lonitude"));
			editor.putString("from_phonenum", json.getString("from_phonenum"));
			editor.putString("order_num", json.getString("order_num"));
			editor.putString("call_time", json.getString("call_time"));
			editor.putString("orderid", json.getString("orderid"));
			
			editor.putBoolean("isVip", json.getBoolean("isVip"));
			
			editor.putString("banlan", json.getString("banlan"));
			editor.putInt("coupon_fk", json.getInt("coupon_fk"));
			editor.putInt("coupon_value", json.getInt("coupon_value"));
			
			boolean isVip = json.getBoolean("isVip");
			
			// vipcoupon_value is required and stored only for VIP orders; for others any earlier
			// value in the file is left untouched.
			if(isVip) {
				editor.putInt("vipcoupon_value", json.getInt("vipcoupon_value"));
			}
			editor.commit();
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Each putter opens the file with the given mode and commits one key synchronously, returning
	 * only after the write is done.
	 */
	public void putInt(Context context, String spName, String key, int value, int mode) {
		SharedPreferences sp = context.getSharedPreferences(spName, mode);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void putString(Context context, String spName, String key, String value, int mode) {
		SharedPreferences sp = context.getSharedPreferences(spName, mode);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void putBoolean(Context context, String spName, String key, boolean value, int mode) {
		SharedPreferences sp = context.getSharedPreferences(spName, mode);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public int getInt(Context context, String spName, String key, int defValue, int mode) {
		// A null context skips the lookup and returns 0 rather than defValue; getString and
		// getBoolean do the same with "" and false.
		int ret = 0;
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences(spName, mode);
			ret = sp.getInt(key, defValue);
		}
		return ret;
	}
	
	public String getString(Context context, String spName, String key, String defValue, int mode) {
		String ret = "";
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences(spName, mode);
			ret = sp.getString(key, defValue);
		}
		return ret;
	}
	
	public boolean getBoolean(Context context, String spName, String key, boolean defValue, int mode) {
		boolean ret = false;
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences(spName, mode);
			ret = sp.getBoolean(key, defValue);
		}
		return ret;
	}
	
}
