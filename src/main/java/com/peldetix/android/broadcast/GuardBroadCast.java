/*
 * Pairs a once-a-minute check of running services with a status poll whose answer comes back
 * through this object's StatusCallback methods. onReceive keeps the first Context it is given.
 * onStatusUpdate later uses that stored Context to read prefs and to start Driver_Confirmation, so
 * it relies on onReceive having run first.
 */
package com.peldetix.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.pelveno.driver.Driver_Confirmation;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.navi.PrefsManager;

/**
 * Runs on each TIME_TICK, which arrives once a minute. It restarts TimerService and UpLoadService
 * when prefs say they should run, and polls driver status until a push arrives. Not registered:
 * MyApplication's tick receiver does that poll.
 */
public class GuardBroadCast extends BroadcastReceiver implements StatusCallback {
	
	/**
	 * Both flags are reset on each tick and rebuilt from the running-services list, so they
	 * describe only the latest tick.
	 */
	private boolean isTimeServiceRunning = false;
	private boolean isUpLoadServiceRunning = false;
	
	private ActivityManager activityManager;
	private Context context;
		
	@Override
	public void onStatusUpdate(int code, String value) {
		switch (code) {
		case 1002007:
			// Drops the first and last characters, so a quoted "2" becomes 2; a value shorter than
			// two characters makes substring throw StringIndexOutOfBoundsException.
			String orderStatus = value.substring(1, value.length()-1);
			Log.i("driver", "==检查司机状态===="+orderStatus);
			if(orderStatus.equals("1")){
				// status 1 needs no action
			}else if(orderStatus.equals("2")){//orderstatus = 2进入接单流程
				// The confirmation screen opens only when no order_num is stored (the default is
				// an empty string). isGetPushMessage is set first, so later ticks skip the status
				// poll.
				if(PrefsManager.getInstance().getString(context,"orderinfo", "order_num", "").equals("")){
					PrefsManager.getInstance().putBoolean(context, "orderinfo", "isGetPushMessage", true);
					Intent mIntent = new Intent(context, Driver_Confirmation.class);
					// NEW_TASK is needed because the activity is started from a receiver's
					// Context, not from an Activity.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}
				
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onStatusReset(int code, String value) {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the first Context is kept, and onStatusUpdate reuses it.
		if (this.context == null)
			this.context = context;
		Log.i("driver", "====action========>" + intent.getAction());
		// Other actions are only logged.
		if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
			isTimeServiceRunning = false;
			isUpLoadServiceRunning = false;

			//初始化系统服务实例
			if (activityManager == null)
				activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for the whole list; since API 26 it holds only this app's own
			// services, which covers both classes checked here.
			for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceInfo.service.getClassName().equals("com.cn.pelveno.service.TimerService"))	
					isTimeServiceRunning = true;	
				if (serviceInfo.service.getClassName().equals("com.cn.pelveno.service.UpLoadService"))	
					isUpLoadServiceRunning = true;
				
			}
			// A service starts only when it is not found running and its driverInfo flag is true;
			// both flags default to false when unset.
			if (!isTimeServiceRunning && PrefsManager.getInstance().getBoolean(context, "driverInfo", "isRunningTimeService", false)) {
				context.startService(new Intent(context, TimerService.class));
			}
			if (!isUpLoadServiceRunning && PrefsManager.getInstance().getBoolean(context, "driverInfo", "isRunningUpLoadService", false)) {
				context.startService(new Intent(context, UpLoadService.class));
			}
			
			// poll the driver status until a push message has been received
			if(!PrefsManager.getInstance().getBoolean(context, "orderinfo", "isGetPushMessage", false)){
				// Passing this sends the result to onStatusUpdate above.
				DriverApi.getInstance().getDriverStatus(context, this);
			}
			
			Log.i("driver", "=isRunningTimeService==>" + isTimeServiceRunning + "=isRunningUpLoadService==>" + isUpLoadServiceRunning);
		}
	}

}
