/*
 * Handles a tap on a place in the location list and hands the tapped name from activity.poiNames
 * to navigation.
 */
package com.cn.pelveno.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.pelveno.data.ActivityStack;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.NaviInitializer;
import com.peldetix.android.navi.PrefsManager;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final PublicLocation_Activity activity;

	LocationItemClickListener(PublicLocation_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// If driverInfo's isInitialization flag is true, the address is sent as a broadcast and
		// finishOtherActivities is called. If the flag is false or missing, NaviInitializer is
		// started with the address instead.
		if (PrefsManager.getInstance().getBoolean(activity, "driverInfo", "isInitialization", false))
		{
			Bundle bundle = new Bundle();
			bundle.putString("address",activity.poiNames.get(position));
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.navForService", activity, bundle);
			ActivityStack.finishOtherActivities();

		}else {
			NaviInitializer.getInstance().init(activity, activity.poiNames.get(position));
		}
	}

}
