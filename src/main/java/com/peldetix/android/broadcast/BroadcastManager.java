/*
 * Keeps one shared set of four in-app broadcast receivers, each listening to its own group of
 * actions. Each register method builds a GlobalBroadCast that passes every matching intent to the
 * given callback, stores it in its field and registers it through registerAppReceiver. The
 * matching unregister method releases it and clears the field. sendBroadcast sends intents limited
 * to this app's package, so they reach these receivers.
 */
package com.peldetix.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.peldetix.android.callback.ReceiverCallback;

public class BroadcastManager {
	
	/**
	 * Created on the first getInstance call and reused after that, so every caller shares the same
	 * receiver fields.
	 */
	private static BroadcastManager instance;

	/**
	 * Each field holds the receiver now registered for its group, or null when none is; the
	 * unregister methods treat null as nothing to release.
	 */
	private GlobalBroadCast driverReceiver;
	private GlobalBroadCast tickReceiver;
	private GlobalBroadCast navReceiver;
	private GlobalBroadCast serviceReceiver;
	
	public static BroadcastManager getInstance() {
		if (instance == null) {
			instance = new BroadcastManager();
		}
		return instance;
	}

	public void unregisterDriverReceiver(Context context){
		// The null check and the clearing below make a second call do nothing, instead of
		// unregistering a released receiver, which Android rejects with IllegalArgumentException.
		if(driverReceiver != null){
			context.unregisterReceiver(driverReceiver);
			driverReceiver = null;
		}
	}
	public void registerDriverReceiver(Context context, ReceiverCallback callback){
		driverReceiver = new GlobalBroadCast();
		// The callback is set before registration because GlobalBroadCast.onReceive uses it
		// without a null check.
		driverReceiver.setCallback(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peldetix.driver.create");
		filter.addAction("com.peldetix.driver.lostOrder");
		filter.addAction("com.peldetix.driver.notice");
		registerAppReceiver(context, driverReceiver, filter);
	}
	public void sendBroadcast(String action, Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(action);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		// A null bundle sends the action with no extras.
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}
	
	public void unregisterTickReceiver(Context context){
		if(tickReceiver != null){
			context.unregisterReceiver(tickReceiver);
			tickReceiver = null;
		}
	}
	public void registerTickReceiver(Context context, ReceiverCallback callback){
		tickReceiver = new GlobalBroadCast();
		tickReceiver.setCallback(callback);
		IntentFilter filter = new IntentFilter();
		// TIME_TICK is sent by the system once a minute and reaches only receivers registered in
		// code, as this one is.
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("com.peldetix.driver.exit");
		registerAppReceiver(context, tickReceiver, filter);
	}
	
	
	public void unregisterNavReceiver(Context context){
		if(navReceiver != null){
			context.unregisterReceiver(navReceiver);
			navReceiver = null;
		}
	}
	public void registerNavReceiver(Context context, ReceiverCallback callback){
		navReceiver = new GlobalBroadCast();
		navReceiver.setCallback(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peldetix.driver.time");
		filter.addAction("com.peldetix.driver.navForUI");
		filter.addAction("com.peldetix.driver.mileage");
		filter.addAction("com.peldetix.driver.moneyChange");
		filter.addAction("com.peldetix.driver.waitingForUI");
		filter.addAction("com.peldetix.driver.beginNav");
		filter.addAction("com.peldetix.driver.sericeFinish");
		registerAppReceiver(context, navReceiver, filter);
	}
	
	public void unregisterServiceReceiver(Context context){
		if(serviceReceiver != null){
			context.unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}
	}
	public void registerServiceReceiver(Context context, ReceiverCallback callback){
		serviceReceiver = new GlobalBroadCast();
		serviceReceiver.setCallback(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peldetix.driver.navForService");
		filter.addAction("com.peldetix.driver.waitingForService");
		registerAppReceiver(context, serviceReceiver, filter);
	}

	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter){
		// RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument form.
		// With the flag, other apps cannot send to these receivers, while system broadcasts such
		// as TIME_TICK still arrive.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			context.registerReceiver(receiver, filter);
		}
	}
}
