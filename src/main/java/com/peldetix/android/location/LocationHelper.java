package com.peldetix.android.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.peldetix.android.callback.LocationCallback;

public class LocationHelper {
	
	LocationCallback callback;
	private LocationClient client;
	private LocationListenerAdapter listener;

	public void start() {
		if (client != null && !client.isStarted()) {
			client.start();
		}
	}
	
	/**
	 * Releases and replaces any earlier client, listener and callback. This method never calls
	 * client.start(); call start() afterwards to begin receiving locations.
	 */
	public void startLocating(Context context, BaiduMap map, int interval, LocationCallback callback) {
		release();
		this.callback = callback;
		client = new LocationClient(context);
		listener = new LocationListenerAdapter(this);
		client.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(false);
		option.setOpenGps(true);
		option.setPriority(1);
		// interval becomes the client's scan span, the gap between location results.
		option.setScanSpan(interval);
		client.setLocOption(option);
		client.requestLocation();
	}
	
	public void stop() {
		if (client != null && client.isStarted()) {
			client.stop();
		}
	}

	/**
	 * The client is kept after this, so start() can restart it, but with the listener removed no
	 * result reaches the callback.
	 */
	public void release() {
		if (client != null) {
			if (client.isStarted())
				client.stop();
			client.unRegisterLocationListener(listener);
		}
	}
}
