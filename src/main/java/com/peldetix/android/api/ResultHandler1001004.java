package com.peldetix.android.api;

import com.a.a.a.ac;

import org.apache.http.Header;

/**
 * Both overrides tag what they forward to the listener with 1001004; the body is passed on
 * trimmed.
 */
class ResultHandler1001004 extends ac {

	final DriverApi reporter;

	ResultHandler1001004(DriverApi reporter) {
		this.reporter = reporter;
	}

	@Override
	public void a(int statusCode, Header[] headers, String json) {
		json = json.trim();
		reporter.listener.onStatusUpdate(1001004, json);
	}

	/**
	 * Only the HTTP status reaches the listener, as a decimal string; the body and the throwable
	 * are dropped.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String jsonString,
			Throwable throwable) {
		reporter.listener.onStatusReset(1001004, statusCode + "");
	}

}
