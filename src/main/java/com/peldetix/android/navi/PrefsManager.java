/*
 * Thin facade over PrefsStore that fixes the mode to Context.MODE_PRIVATE, so callers give only
 * the preferences file name, key and value or default.
 */
package com.peldetix.android.navi;

import android.content.Context;

public class PrefsManager {
	private static PrefsManager instance = null;
	
	public static PrefsManager getInstance() {
		if(instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}
	
	public int getInt(Context context, String spName, String key, int defValue) {
		// When context is null PrefsStore returns 0 instead of defValue; the getString and
		// getBoolean wrappers likewise give "" and false.
		return PrefsStore.getInstance().getInt(context, spName, key, defValue, Context.MODE_PRIVATE);
	}
	
	public String getString(Context context, String spName, String key, String defValue) {
		return PrefsStore.getInstance().getString(context, spName, key, defValue, Context.MODE_PRIVATE);
	}
	
	public boolean getBoolean(Context context, String spName, String key, boolean defValue) {
		return PrefsStore.getInstance().getBoolean(context, spName, key, defValue, Context.MODE_PRIVATE);
	}
	
	public void putInt(Context context, String spName, String key, int value) {
		// Each put commits synchronously on the calling thread.
		PrefsStore.getInstance().putInt(context, spName, key, value, Context.MODE_PRIVATE);
	}
	
	public void putString(Context context, String spName, String key, String value) {
		PrefsStore.getInstance().putString(context, spName, key, value, Context.MODE_PRIVATE);
	}
	
	public void putBoolean(Context context, String spName, String key, boolean value) {
		PrefsStore.getInstance().putBoolean(context, spName, key, value, Context.MODE_PRIVATE);
	}
}
