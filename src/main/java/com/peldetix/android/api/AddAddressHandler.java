package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Uses tag 0, the same tag DriverLocationHandler uses, so the listener cannot tell the two apart.
 */
class AddAddressHandler extends TextHttpResponseHandler {

	final DriverApi reporter;

	AddAddressHandler(DriverApi reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String json) {
		json = json.trim();
		reporter.listener.onStatusUpdate(0, json);
	}

	/**
	 * Only the HTTP status reaches the listener, as a decimal string; the body and the throwable
	 * are dropped.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String jsonString,
			Throwable throwable) {
		reporter.listener.onStatusReset(0, statusCode + "");
	}

}
