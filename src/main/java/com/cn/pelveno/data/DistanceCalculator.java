/*
 * Exposes one lazily created instance, built under a lock so that concurrent callers share it,
 * whose only method turns two degree coordinates into a distance on a sphere.
 */
package com.cn.pelveno.data;

/**
 * 距离计算器
 * 
 * 
 */
public class DistanceCalculator {

	private static DistanceCalculator instance = null;

	private DistanceCalculator() {
	}

	public synchronized static DistanceCalculator getInstance() {
		if (instance == null) {
			instance = new DistanceCalculator();
		}
		return instance;
	}

	// Great-circle distance (spherical law of cosines) between two points given in degrees
	public double computeDistance(double aLatitude, double aLongitude,
			double bLatitude, double bLongitude) {
		// 0.01745329252 is π/180, which converts degrees to radians.
		double radLat1 = 0.01745329252 * aLatitude;
		double radLat2 = 0.01745329252 * bLatitude;
		double q = 0.01745329252 * aLongitude - 0.01745329252 * bLongitude;
		double sin1 = Math.sin(radLat1);
		double sin2 = Math.sin(radLat2);
		double cos1 = Math.cos(radLat1);
		double cos2 = Math.cos(radLat2);
		double cosq = Math.cos(q);
		double cosAngle = cosq * (cos1 * cos2) + sin1 * sin2;
		// Rounding can push cosAngle just past ±1, for example for identical points, and Math.acos
		// would then return NaN.
		if (cosAngle > 1.0) {
			cosAngle = 1.0;
		} else if (cosAngle < -1.0) {
			cosAngle = -1.0;
		}
		// Example: (0,0) to (0,90) gives cosAngle 0 and acos π/2, so the result is about
		// 10,007,062.
		return Math.acos(cosAngle) * 6370693.5;
	}

}
