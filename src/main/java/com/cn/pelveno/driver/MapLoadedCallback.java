/*
 * Once the map finishes loading, registers a pre-draw listener on the center icon's view tree
 * observer and keeps that observer on the activity.
 */
package com.cn.pelveno.driver;

import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;

class MapLoadedCallback implements OnMapLoadedCallback {
	final PublicLocation_Activity activity;

	MapLoadedCallback(PublicLocation_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		activity.viewTreeObserver = activity.centerIcon.getViewTreeObserver();
		activity.viewTreeObserver
				.addOnPreDrawListener(new PreDrawListener(this));
	}

}
