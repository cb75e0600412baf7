/*
 * Each time a finger lifts off the map, restarts the marker animation and reverse-geocodes the map
 * point under the activity's center screen point.
 */
package com.cn.pelveno.driver;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class MapTouchListener implements OnMapTouchListener {

	MapTouchListener(PublicLocation_Activity activity) {
		this.activity = activity;
	}

	final PublicLocation_Activity activity;

	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (activity.markerAnimation.isRunning()) {
				activity.markerAnimation.stop();
				activity.markerAnimation.start();
			} else {
				activity.markerAnimation.start();
			}
			// Converts the fixed centerPoint screen position through the map projection, so the
			// result is whatever map location now sits under the center.
			activity.currentLatLng = activity.projection
					.fromScreenLocation(activity.centerPoint);
			activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(activity.currentLatLng));
			return;
		}
	}
}
