/*
 * Runs the activity's callback before every draw pass while registered, and returns true so
 * drawing proceeds.
 */
package com.cn.pelveno.driver;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final MapLoadedCallback parentCallback;

	PreDrawListener(MapLoadedCallback parentCallback) {
		this.parentCallback = parentCallback;
	}

	@Override
	public boolean onPreDraw() {
		parentCallback.activity.callback.execute();
		return true;
	}

}
