/*
 * Receives each broadcast intent with its action, passed on by GlobalBroadCast.
 */
package com.peldetix.android.callback;

import android.content.Context;
import android.content.Intent;

public interface ReceiverCallback{
	void onBroadcast(Context context, Intent intent, String action);
}
