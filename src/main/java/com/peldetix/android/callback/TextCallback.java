/*
 * Callback that carries a single String value.
 */
package com.peldetix.android.callback;

public interface TextCallback {
	void onText(String value);
 }
