/*
 * Receives each Message that SafeHandler passes on.
 */
package com.peldetix.android.callback;

import android.os.Message;

public interface MessageCallback {
	void onMessage(Message msg);
}
