/*
 * Receives each location result as a Baidu BDLocation.
 */
package com.peldetix.android.callback;

import com.baidu.location.BDLocation;

public interface LocationCallback {
	void onLocation(BDLocation location);
}
