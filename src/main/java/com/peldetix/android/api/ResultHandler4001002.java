package com.peldetix.android.api;

import com.a.a.a.ac;

import org.apache.http.Header;

/**
 * Both overrides tag what they forward to the listener with 4001002; the body is passed on
 * trimmed.
 */
class ResultHandler4001002 extends ac {

	final DriverApi reporter;

	ResultHandler4001002(DriverApi reporter) {
		this.reporter = reporter;
	}

	@Override
	public void a(int statusCode, Header[] headers, String json) {
		json = json.trim();
		reporter.listener.onStatusUpdate(4001002, json);
	}

	/**
	 * Only the HTTP status reaches the listener, as a decimal string; the body and the throwable
	 * are dropped.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String jsonString,
			Throwable throwable) {
		reporter.listener.onStatusReset(4001002, statusCode + "");
	}

}
