/*
 * Starts or stops a service by class and records its running state as a boolean under the
 * caller-chosen key in driverInfo.
 */
package com.peldetix.android.navi;

import android.content.Context;
import android.content.Intent;

public class ServiceController {
	private static ServiceController instance = null;
	
	public static ServiceController getInstance() {
		if(instance == null) {
			instance = new ServiceController();
		}
		return instance;
	}
	
	public void startDriverService(Context c, Class serviceClass, String serviceValue) {
		Intent service = new Intent(c, serviceClass);
		c.startService(service);
		// The flag is written right after the request, without waiting for the service to start or
		// stop.
		PrefsManager.getInstance().putBoolean(c, "driverInfo", serviceValue, true);
	}
	
	public void stopDriverService(Context c, Class serviceClass, String serviceValue) {
		Intent service = new Intent(c, serviceClass);
		c.stopService(service);
		PrefsManager.getInstance().putBoolean(c, "driverInfo", serviceValue, false);
	}
	
}
