/*
 * Forwards each HTTP response to the DriverApi listener under tag 8001001, passing the trimmed
 * body on success and the status code on failure.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class ReportCostHandler extends TextHttpResponseHandler {

	final DriverApi reporter;

	ReportCostHandler(DriverApi reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String json) {
		// Trimming strips surrounding whitespace from the body.
		json = json.trim();
		reporter.listener.onStatusUpdate(8001001, json);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String jsonString,
			Throwable throwable) {
		reporter.listener.onStatusReset(8001001, statusCode + "");
	}

}
