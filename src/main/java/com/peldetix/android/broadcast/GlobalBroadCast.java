/*
 * Passes each intent it receives, with its action, to one ReceiverCallback; setCallback must run
 * before registration because onReceive reads the callback without a null check.
 */
package com.peldetix.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldetix.android.callback.ReceiverCallback;

public class GlobalBroadCast extends BroadcastReceiver {

	private ReceiverCallback callback;
	public void setCallback(ReceiverCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		callback.onBroadcast(context, intent, intent.getAction());
	}
}
