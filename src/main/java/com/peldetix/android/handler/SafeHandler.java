/*
 * Passes messages to a MessageCallback only while its Context is still reachable. The Context is
 * held through a WeakReference, so queued messages do not keep it alive, and once it is collected,
 * messages are dropped. The callback itself is held strongly.
 */
package com.peldetix.android.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldetix.android.callback.MessageCallback;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

	private MessageCallback callback;
	private final WeakReference<Context> contextRef;

	public SafeHandler(Context context, MessageCallback callback) {
		this.callback = callback;
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Context context = contextRef.get();
		if (context == null) {
			/*
			 * the context has been garbage collected,
			 * so the message is ignored
			 */
			return;
		}
		callback.onMessage(msg);
	}

}
