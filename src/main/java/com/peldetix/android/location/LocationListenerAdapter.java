/*
 * Passes each Baidu location result to the owning LocationHelper's callback, read at call time, so
 * replacing that callback redirects later results.
 */
package com.peldetix.android.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationListenerAdapter implements BDLocationListener {

	final LocationHelper owner;

	LocationListenerAdapter(LocationHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		owner.callback.onLocation(location);
	}
}
