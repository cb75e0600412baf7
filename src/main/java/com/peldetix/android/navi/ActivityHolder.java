/*
 * Keeps one Activity reference in a lazily created shared instance, so code without its own
 * context can read whichever activity was last set.
 */
package com.peldetix.android.navi;

import android.app.Activity;

public class ActivityHolder {
	private Activity activity;
	private static ActivityHolder instance = null;
	public static ActivityHolder getInstance(){
		if(instance == null){
			instance = new ActivityHolder();
		}
		return instance ;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
