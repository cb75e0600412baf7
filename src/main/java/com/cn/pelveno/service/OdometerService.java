/*
 * Meters one running order. onCreate loads the fare rules, the stored mileage and the waiting
 * seconds from OrderStore, then starts location updates and a 45-second heartbeat; a waiting
 * ticker that fires every second is started and stopped by broadcasts. Each location fix is handed
 * to MileageUpdateTask on a single-thread executor. refreshFee turns mileage into a distance fare
 * and refreshWaitFee turns waiting seconds into a waiting fare, and each broadcasts only a changed
 * total. Heartbeat ticks reach onMessage through the handler, which uploads the position;
 * onDestroy stops everything and saves the totals to prefs.
 */
package com.cn.pelveno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.cn.pelveno.data.Coordinate;
import com.cn.pelveno.data.DistanceCalculator;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.callback.LocationCallback;
import com.peldetix.android.callback.MessageCallback;
import com.peldetix.android.callback.ReceiverCallback;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.callback.TickCallback;
import com.peldetix.android.download.LogFileWriter;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.handler.TickTask;
import com.peldetix.android.location.LocationHelper;
import com.peldetix.android.navi.PrefsManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 计费服务
 */
public class OdometerService extends Service implements LocationCallback, ReceiverCallback,MessageCallback,StatusCallback,TickCallback{
	
	
	/**
	 * One worker thread, so fixes are processed one at a time in the order onLocation submits
	 * them; onDestroy shuts it down.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private LocationHelper locationClient;
	Object lock = new Object();
	/**
	 * A value of 0.0 in either coordinate is read as "no fix yet" by the navigation reply, the
	 * heartbeat and onMessage.
	 */
	double latitude,longitude;
	volatile Coordinate lastCountedPoint = new Coordinate();
	volatile Coordinate latestPoint = new Coordinate();
	/**
	 * Last position actually uploaded; onMessage compares against it to skip unchanged uploads.
	 */
	private double lastLatitude;
	private double lastLongitude;
	private SafeHandler handler;
	double segmentDistance;
	private Timer waitingTimer;
	OrderStore orderStore;
	DistanceCalculator distanceCalculator;
	private TickTask waitingTask;
	/**
	 * refreshFee divides this by 1000 before reporting, so reportedMileage, includeKm and perXKm
	 * are in that larger unit.
	 */
	double mileage;
	/**
	 * elapsedTime counts waiting seconds, one per waiting tick; perXMin is in minutes and is
	 * compared as perXMin * 60.
	 */
	private int startFee, feeUnit, perXMin, waitFeeUnit, waitMoney, sunMoney,
			totalMoney, elapsedTime;

	private double includeKm, perXKm, reportedMileage;
	/**
	 * Shared by every broadcast this service sends: it is cleared and refilled each time, and
	 * onBroadcast may replace it with incoming extras.
	 */
	Bundle bundle;
	boolean isWaiting = false, firstFix = true;
	private Timer heartbeatTimer;
	private TickTask heartbeatTask;

	@Override
	public void onStatusUpdate(int action, String status) {
		
	}
	

	final void refreshFee() {
		// Mileage is broadcast only after it grows by at least 0.1 over the last report: with 2.0
		// reported, 2080 gives 2.08 and is skipped, while 2150 gives 2.15, is sent and becomes
		// reportedMileage.
		if (mileage / 1000 > reportedMileage && mileage/1000 - reportedMileage >= 0.1) {
			if (bundle == null) {
				bundle = new Bundle();
			}  else {
				bundle.clear();
			}
			bundle.putDouble("sun", mileage / 1000);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.mileage", this, bundle);
			reportedMileage = mileage / 1000;

		}
		// The fare uses reportedMileage, so it moves only in 0.1 steps; a zero includeKm or perXKm
		// skips fare work entirely, which also keeps perXKm out of a division.
		if (includeKm != 0 && perXKm != 0) {
			if (reportedMileage >= includeKm) {
				// Each started distance unit is charged in full: startFee 10, includeKm 3, feeUnit
				// 2, perXKm 1 and 4.15 reported give ceil(1.15) = 2, so 10 + 2 * 2 = 14.
				sunMoney = (int) (startFee + feeUnit
						* Math.ceil((reportedMileage - includeKm) / perXKm));
				// Returning when the total is unchanged keeps duplicate moneyChange broadcasts
				// from being sent.
				if (totalMoney != sunMoney + waitMoney)
					totalMoney = sunMoney + waitMoney;
				else 
					return;
			} else {
				// Below includeKm the distance fare is just startFee, and the total is set to that
				// fare alone.
				if (sunMoney != startFee) {
					sunMoney = startFee;
					totalMoney = sunMoney;
				} else
					return;
			}
			if (bundle == null) {
				bundle = new Bundle();
			}  else {
				bundle.clear();
			}
			bundle.putInt("money", totalMoney);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.moneyChange", this, bundle);
		}
	}

	private void refreshWaitFee() {
		// Nothing is charged until one full block of perXMin minutes; integer division drops
		// partial blocks: perXMin 5, waitFeeUnit 1 and 700 seconds give 700 / 300 = 2.
		if (perXMin > 0 && elapsedTime >= perXMin * 60) {
			waitMoney = waitFeeUnit * (elapsedTime / (perXMin * 60));
			// Before any distance fare exists, startFee is added here so the total still includes
			// it.
			if (sunMoney == 0) {
				if (totalMoney != sunMoney + waitMoney + startFee)
					totalMoney = sunMoney + waitMoney + startFee;
				else 
					return;
			} else {
				if (totalMoney != sunMoney + waitMoney)
					totalMoney = sunMoney + waitMoney;
				else 
					return;
			}
			if (bundle == null) {
				bundle = new Bundle();
			}  else {
				bundle.clear();
			}
			bundle.putInt("money", totalMoney);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.moneyChange", this, bundle);
		}

	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action) {

		LogFileWriter.getInstance().writeFile("LocationInfo.txt","/peldetix/location","serviceBroadCastAction=====>"+ action + "\r\n",true);
		// Starting a wait cancels any earlier timer and task before scheduling a fresh one, so
		// repeated starts never stack tickers.
		if (action.equals("com.peldetix.driver.waitingForService")) {
			// The field is replaced by the incoming extras; when there are none, isWaiting keeps
			// its previous value.
			bundle = intent.getExtras();
			if (bundle != null)
				isWaiting = bundle.getBoolean("isWaiting");
			if (isWaiting) {
				if (waitingTimer != null) {
					waitingTimer.cancel();
					waitingTimer = null;
				}
				if (waitingTask != null) {
					waitingTask.cancel();
					waitingTask = null;
				}
				waitingTimer = new Timer();
				waitingTask = new TickTask(this, 7001001);
				waitingTimer.schedule(
						waitingTask, 0, 1000);
			} else {
				// Stopping cancels only the timer; the task is cancelled on the next start or in
				// onDestroy.
				if (waitingTimer != null) {
					waitingTimer.cancel();
					waitingTimer = null;
				}
			}
		} else if (action.equals("com.peldetix.driver.navForService")) {
			if(bundle == null){
				bundle = new Bundle();
			}else{
				bundle.clear();
			}
			// A navigation reply is sent only once a fix exists; otherwise the driver sees a toast
			// saying GPS is still locating.
			if(latitude != 0.0 && longitude != 0.0){
				bundle.putDouble("lat", latitude);
				bundle.putDouble("lon", longitude);
				bundle.putString("address", intent.getExtras().getString("address"));
				BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.navForUI", context, bundle);
			}else{
				Toast.makeText(this, "抱歉,导航启动失败,GPS正在定位中...", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("driver", "---OdometerService-----");
		locationClient = new LocationHelper();
		locationClient.startLocating(this, null, 1000,
				this);
		orderStore = new OrderStore(this, "order", "orderinfo");
		HashMap<String, String> orderinfo = orderStore.queryOrder();
		distanceCalculator = DistanceCalculator.getInstance();
		// Every rate comes from the stored order; a missing or non-numeric value throws and aborts
		// onCreate.
		startFee = Integer.parseInt(orderinfo.get("start_fee"));
		includeKm = Double.valueOf(orderinfo.get("include_km"));
		feeUnit = Integer.parseInt(orderinfo.get("fee_unit"));
		perXKm = Double.valueOf(orderinfo.get("per_x_km"));
		waitFeeUnit = Integer.parseInt(orderinfo.get("wait_fee_unit"));
		perXMin = Integer.parseInt(orderinfo.get("per_x_min"));
		mileage = Double.valueOf(orderinfo.get("mSun"));
		elapsedTime = Integer.parseInt(orderinfo.get("time"));
		// The stored time and otime are summed and written back, so the store then holds the
		// combined waiting seconds.
		elapsedTime += Integer.parseInt(orderinfo.get("otime"));
		orderStore.updateWattime(elapsedTime+"");
		
		orderStore.updateEndTime("0");
		
		PrefsManager.getInstance().putBoolean(this, "orderinfo", "INLICHENG", true);
		BroadcastManager.getInstance().registerServiceReceiver(this,this);
		// Runs before any timer, so the fare for restored mileage is broadcast at startup.
		refreshFee();
		// Restored waiting time is announced again and its fee is recomputed so the UI starts from
		// the saved state.
		if (elapsedTime > 0) {
			if (bundle == null) {
				bundle = new Bundle();
			}else {
				bundle.clear();
			}
			bundle.putInt("time", elapsedTime);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.time", this, bundle);
			refreshWaitFee();
		}
		// Created before the heartbeat is scheduled, because that task first fires with no delay
		// and posts to this handler.
		handler = new SafeHandler(this,this);
		
		locationClient.start();
		heartbeatTimer = new Timer();
		heartbeatTask = new TickTask(this,7001002);
		heartbeatTimer.schedule(heartbeatTask, 0,45000);
	}

	@Override
	public void onDestroy() {
		if (waitingTimer != null) {
			waitingTimer.cancel();
			waitingTimer = null;
		}
		if (waitingTask != null) {
			waitingTask.cancel();
			waitingTask = null;
		}
		if (heartbeatTimer != null && heartbeatTask!= null) {
			heartbeatTimer.cancel();
			heartbeatTask.cancel();
			heartbeatTimer = null;
			heartbeatTask = null;
		}
		locationClient.release();
		executor.shutdown();
		// The totals are persisted so they survive after this service is gone.
		PrefsManager.getInstance().putInt(this, "orderinfo", "time", elapsedTime);
		PrefsManager.getInstance().putInt(this, "orderinfo", "waitMoney", waitMoney);
		PrefsManager.getInstance().putInt(this, "orderinfo", "sunMoney", sunMoney);
		PrefsManager.getInstance().putInt(this, "orderinfo", "total", totalMoney);
		BroadcastManager.getInstance().unregisterServiceReceiver(this);
		BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.sericeFinish", this, null);
		Log.i("driver", "----odometerserviceDestory----");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent stops this start id, but logging and the normal return still run.
		if(intent == null){
			stopSelf(startId);
		}
		Log.i("driver", "onStartCommand===intent===>"+intent+";flags===>"+flags+";startid====>"+startId);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onTick(int taskId) {
		switch (taskId) {
		case 7001001:// waiting
			// Every waiting tick persists the new seconds count, so a restart resumes from it.
			elapsedTime++;
			 orderStore.updateWattime(elapsedTime+"");
			if (isWaiting) {
				if (bundle == null) {
					bundle = new Bundle();
				}
				 else {
					bundle.clear();
				}
				bundle.putInt("time", elapsedTime);
				BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.time", this, bundle);
				refreshWaitFee();
			} else {
				// A tick that arrives after waiting has ended cancels the timer instead of
				// counting on.
				if (waitingTimer != null) {
					waitingTimer.cancel();
					waitingTimer = null;
				}

			}
			break;
		case 7001002:// heartbeat
			// Heartbeats send nothing until a fix exists.
			if(latitude != 0.0 && longitude != 0.0){
				handler.sendMessage(new Message());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onMessage(Message message) {
		// The address request is sent on every message, even before a fix, while the upload below
		// happens only for a changed, non-zero position.
		DriverApi.getInstance().addAddress(this,latitude+"", longitude+"", this);
		if(latitude != 0.0 && longitude != 0.0){
			if(latitude != lastLatitude || longitude != lastLongitude){
				DriverApi.getInstance().uploadDriverLocation(this, latitude+"", longitude+"", this);
				lastLatitude = latitude;
				lastLongitude = longitude;
			}
		}
		
	}
	
	@Override
	public void onLocation(BDLocation location) {
		executor.submit(new MileageUpdateTask(this,location));
	}
	
	@Override
	public void onStatusReset(int action, String status) {
		
	}

}
