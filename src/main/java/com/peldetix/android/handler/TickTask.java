/*
 * TimerTask that calls its callback with the same stored tickValue on every run, so callers can
 * tell tasks apart.
 */
package com.peldetix.android.handler;

import com.peldetix.android.callback.TickCallback;

import java.util.TimerTask;

public class TickTask extends TimerTask {
	private TickCallback callback;
	private int tickValue;
	
	public TickTask(TickCallback callback, int tickValue){
		this.callback = callback;
		this.tickValue = tickValue;
	}
	
	@Override
	public void run() {
		callback.onTick(tickValue);
	}
}
