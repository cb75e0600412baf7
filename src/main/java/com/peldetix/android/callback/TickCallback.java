/*
 * Receives the fixed int that a TickTask passes on each run.
 */
package com.peldetix.android.callback;

public interface TickCallback {
	void onTick(int value);
}
