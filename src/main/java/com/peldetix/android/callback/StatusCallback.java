/*
 * Receives a status code and value, either as an update or a reset.
 */
package com.peldetix.android.callback;

public interface StatusCallback {
	void onStatusUpdate(int code, String value);
	void onStatusReset(int code, String value);
}
