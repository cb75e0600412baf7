/*
 * Keeps two static, process-wide lists of activities, and finishes every activity in one chosen
 * list at once before emptying that list.
 */
package com.cn.pelveno.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	public static List activities = new ArrayList();
	public static List otherActivities = new ArrayList();
	private static ActivityStack instance=null;

	public static void finishActivities() {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			// Elements are cast to Activity, so any other object in the list throws
			// ClassCastException before clear() runs.
			Activity activity = (Activity) activities.get(i);
			activity.finish();
		}
		activities.clear();

	}
	
	public static void finishOtherActivities() {
		int size = otherActivities.size();
		for (int i = 0; i < size; i++) {
			Activity activity = (Activity) otherActivities.get(i);
			activity.finish();
		}
		otherActivities.clear();

	}
}
