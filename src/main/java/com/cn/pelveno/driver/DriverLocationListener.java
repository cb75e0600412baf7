package com.cn.pelveno.driver;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.peldetix.android.api.DriverApi;

/**
 * Driver_Map's fixes: the first one centres the map; each shows its address and asks the server
 * for the drivers near it, whose answer reaches Driver_Map.onStatusUpdate.
 */
class DriverLocationListener implements BDLocationListener {
	final Driver_Map fragment;

	DriverLocationListener(Driver_Map fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || !fragment.isAdded()) {
			return;
		}
		if (fragment.firstLocate) {
			fragment.firstLocate = false;
			fragment.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
					new LatLng(location.getLatitude(), location.getLongitude())));
		}
		if (location.getAddrStr() != null) {
			fragment.addressText.setText(location.getAddrStr());
		}
		DriverApi.getInstance().findDrivers(fragment.getActivity(), location.getLatitude() + "",
				location.getLongitude() + "", fragment);
	}
}
