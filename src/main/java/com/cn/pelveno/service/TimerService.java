/*
 * Keeps a foreground, wake-locked service counting the driver's online time. onCreate picks the
 * working date, loads that date's stored seconds from WorkTimeStore into driverTime, and schedules
 * TimerTickTask to run every second. A repeating daily alarm at 07:00 sends the action that
 * TimerResetReceiver listens for. broadcastOnlineTime publishes driverTime, and onStartCommand
 * stops the service unless the driverInfo flag isRunningTimeService is set.
 */
package com.cn.pelveno.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.WorkTimeStore;
import com.cn.pelveno.driver.FragmentBase_Activity;
import com.cn.pelveno.driver.R;
import com.peldetix.android.navi.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	private PowerManager.WakeLock wakeLock;
	WorkTimeStore timeStore;
	/**
	 * workDate is the yyyy-MM-dd key under which time is stored.
	 */
	String workDate,lastAction;
	private Timer timer;
	private TimerTask tickTask;
	private TimerResetReceiver timeReceiver;
	int driverTime = 0;
	private Notification notification;
	private PendingIntent contentIntent;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service goes to the foreground first so the notification is up before the timers
		// start.
		showForegroundNotification();
		Log.i("driver", "---TimerService----");
		acquireWakeLock();
		
		AlarmManager alarmMgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("con.peldetix.android.seven");
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so re-creating the service sets
		// a single alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Past today's 07:00 the first reset is tomorrow's: a past alarm would fire at once.
		long seven = AppUtils.timeOfDayToMillis("07:00:00");
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, seven > System.currentTimeMillis() ? seven : seven + AlarmManager.INTERVAL_DAY,AlarmManager.INTERVAL_DAY,pendingIntent);

		registerTimeReceiver();
		timeStore = new WorkTimeStore(this, "time", "driverworktime");
		// When AppUtils.isPastDayStart is false, time is booked to the previous calendar date,
		// found by subtracting 24 hours from now.
		if (AppUtils.isPastDayStart(AppUtils.getCurrentTime())) {
			workDate = AppUtils.getCurrentDate();
			driverTime = timeStore.getWorkTime(workDate);
		} else {
			// substring(0, 10) keeps exactly the yyyy-MM-dd characters.
			workDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()-24*60*60*1000)).substring(0, 10);
			driverTime = timeStore.getWorkTime(workDate);
		}

		// A stored zero and a missing row look the same here; both lead to inserting 0 for
		// workDate.
		if (driverTime == 0) {// 不存在
			timeStore.insertWorkTime(workDate, driverTime);
		}

		this.timer = new Timer();

		this.tickTask = new TimerTickTask(this);

		this.timer.schedule(tickTask, 0, 1000);
		
		
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		// Unregisters the receiver registered in onCreate, which must have run for this to
		// succeed.
		unregisterReceiver(timeReceiver);
		
		if (timer != null) {
			timer.cancel();
		}
		Log.i("driver", "====TimerServiceOnDestory====");
		// Passing true removes the ongoing notification together with the foreground state.
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!PrefsManager.getInstance().getBoolean(this,
				"driverInfo", "isRunningTimeService", false)) {
			stopSelf(startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * A partial wake lock keeps the CPU running with the screen off so the one-second ticks
	 * continue; it is acquired without a timeout and held until onDestroy.
	 */
	private void acquireWakeLock(){
		if(wakeLock == null){
			PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,TimerService.class.getName());
		}
		wakeLock.acquire();
	}
	
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void showForegroundNotification(){
		contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,FragmentBase_Activity.class), 0);
		notification = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker("示例出行司机端开始运行...")
			.setContentTitle("示例出行司机端")
			.setContentText("司机端正在运行")
			.setContentIntent(contentIntent)
			.getNotification();
		// FLAG_ONGOING_EVENT keeps the user from dismissing the notification while the service
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		startForeground(1, notification);
	}

	public void broadcastOnlineTime() {
		Intent intent = new Intent();
		intent.setAction("com.peldetix.driver.onLineTime");
		Bundle bundle = new Bundle();
		bundle.putInt("time", this.driverTime);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
	}

	/**
	 * The action must match the alarm intent built in onCreate, or the daily reset never arrives.
	 */
	public void registerTimeReceiver() {
		timeReceiver = new TimerResetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("con.peldetix.android.seven");
		registerReceiver(timeReceiver, filter);
	}
}
