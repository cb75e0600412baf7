/*
 * Adds driving distance from one location fix to the odometer service's shared state while holding
 * the service's lock. It first stores the fix's city when no city name is saved yet. For GPS fixes
 * it builds a new point, measures the distance from the last counted point, and adds that segment
 * to the mileage once it is at least 10. Counting a segment also clears the waiting flag with a
 * broadcast, stores the new total and refreshes the fee. call runs the update and always returns
 * null.
 */
package com.cn.pelveno.service;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.cn.pelveno.data.Coordinate;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.PrefsManager;

import java.util.concurrent.Callable;

class MileageUpdateTask implements Callable {
	
	final OdometerService service;
	private BDLocation location;
	public MileageUpdateTask(OdometerService service, BDLocation location) {
		this.service = service;
		this.location = location;
	}
	
	private boolean isValidPoint(Coordinate point){
		return point != null && point.latitude != 0 && point.longitude != 0;
	}
	
	public String updateMileage() {
		synchronized(service.lock){

			if (PrefsManager.getInstance()
					.getString(service, "driverInfo", "cityName", "").equals("")
					&& location.getAddrStr() != null) {
				
				PrefsManager.getInstance().putString(service, "driverInfo",
						"cityName", location.getCity());
			}
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// A zero latitude or longitude keeps the previous position, so latestPoint can
				// repeat the last fix.
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					service.latitude  = location.getLatitude();
					service.longitude = location.getLongitude();
				}
				Coordinate point = new Coordinate();
				point.latitude = service.latitude;
				point.longitude = service.longitude;
				service.latestPoint = point;
				if(isValidPoint(service.latestPoint)){
					// The first valid fix only sets the starting point, and no distance is counted
					// for it.
					if (service.firstFix){
						service.lastCountedPoint = service.latestPoint;
						service.firstFix = false;
					} else {
						service.segmentDistance = service.distanceCalculator
								.computeDistance(service.lastCountedPoint.latitude, service.lastCountedPoint.longitude,
										service.latestPoint.latitude, service.latestPoint.longitude);
						// only count the segment once it reaches the minimum distance of 10
						if (service.segmentDistance >= 10) {
							if(service.isWaiting){
								service.isWaiting = false;
								if (service.bundle == null) {
									service.bundle = new Bundle();
								} else {
									service.bundle.clear();
								}
								service.bundle.putBoolean("isWaiting", service.isWaiting);
								BroadcastManager.getInstance().sendBroadcast(
										"com.peldetix.driver.waitingForUI", service, service.bundle);
							}
							service.mileage += service.segmentDistance;
							service.orderStore.updateSun(service.mileage + "");
							// The starting point moves only when a segment is counted, so short
							// hops accumulate: a fix 4 away counts nothing, and a later fix 11
							// from the old point adds 11.
							service.lastCountedPoint = service.latestPoint;
							service.refreshFee();
						}
					}
				}
			}
			return null;
		}
	}
	
	@Override
	public Object call() {
		return updateMileage();
	}

}
