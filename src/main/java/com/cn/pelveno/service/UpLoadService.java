/*
 * Reports the driver's position while online. LocationHelper is started with a 10000 interval;
 * each fix updates latitude and longitude and, when it carries an address, broadcasts a readable
 * place name. The first fix with an address starts a timer that ticks every 60 seconds, and each
 * tick posts a message through SafeHandler to onMessage. onMessage uploads the position when it
 * has changed and sends addAddress whenever a fix exists. A partial wake lock is held from
 * onCreate to onDestroy.
 */
package com.cn.pelveno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.callback.LocationCallback;
import com.peldetix.android.callback.MessageCallback;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.callback.TickCallback;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.handler.TickTask;
import com.peldetix.android.location.LocationHelper;
import com.peldetix.android.navi.PrefsManager;

import java.util.Timer;

public class UpLoadService extends Service implements LocationCallback,MessageCallback, StatusCallback,TickCallback {
	/**
	 * Guards the single schedule call; java.util.Timer throws IllegalStateException if the same
	 * TimerTask is scheduled twice.
	 */
	private boolean addressReported = false;
	
	private Timer uploadTimer;
	private PowerManager.WakeLock wakeLock;
	private TickTask uploadTask;
	private LocationHelper locationClient;
	/**
	 * Last uploaded position, used to skip sending an unchanged one.
	 */
	private double lastLatitude;
	private double lastLongitude;
    private double latitude;
	private double longitude;
	/**
	 * Reused for each address so a new buffer is not built per fix.
	 */
	private StringBuffer addressBuffer;
	private SafeHandler handler;
	private Bundle bundle;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, UpLoadService.class.getName());
		}
		wakeLock.acquire();
	}
	
	private void releaseWakeLock() {
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("driver", "---UpLoadService-----");
		acquireWakeLock();
		addressBuffer = new StringBuffer();
		locationClient = new LocationHelper();
		locationClient.startLocating(this, null, 10000, this);
		locationClient.start();
		handler = new SafeHandler(this,this);
		// The id is 0 because onTick ignores it.
		uploadTask = new TickTask(this, 0);
		// The timer is created here but not scheduled until the first fix with an address.
		uploadTimer = new Timer();
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		locationClient.release();
		if (uploadTimer != null)
			uploadTimer.cancel();
		uploadTimer = null;
		if (uploadTask != null)
			uploadTask.cancel();
		uploadTask = null;
		Log.i("driver", "====upLoadServiceOnDestory====");
		super.onDestroy();
	}

	@Override
	public void onStatusUpdate(int action, String status) {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops unless the driverInfo flag isRunningUpLoadService is set.
		if (!PrefsManager.getInstance().getBoolean(this,"driverInfo","isRunningUpLoadService",false)) 
			stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onMessage(Message message) {
		// Two ticks at the same non-zero position upload only once, but addAddress below is still
		// sent on both.
		if (latitude != 0.0 && longitude != 0.0) {
			if (latitude != lastLatitude || longitude != lastLongitude) {
				DriverApi.getInstance().uploadDriverLocation(this,latitude + "", longitude + "", this);
				lastLatitude = latitude;
				lastLongitude = longitude;
			}
        }
		if (latitude != 0.0 && longitude != 0.0) {
			DriverApi.getInstance().addAddress(this, latitude + "", longitude + "", this);
		}

	}

	@Override
	public void onLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// Fixes without an address return here after latitude and longitude are already updated,
		// so they still feed uploads but cannot start the timer.
		if(location.getAddrStr() != null){
			addressBuffer.delete(0, addressBuffer.length());
			addressBuffer.append(location.getCity());
			addressBuffer.append(location.getDistrict());
			addressBuffer.append(location.getStreet());
			addressBuffer.append(location.getStreetNumber());
			if(bundle == null){
				bundle = new Bundle();
			}
			bundle.clear();
			bundle.putString("address", addressBuffer.toString());
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.nowPlace", this, bundle);
		}else{
			return;
		}
		if(!addressReported){
			addressReported = true;
			// The first upload comes 1 second after the first addressed fix, then every 60
			// seconds.
			uploadTimer.schedule(uploadTask, 1000,60000);
		}
	}
	
	@Override
	public void onTick(int taskId) {
		// Timer ticks run on the Timer thread; the work is posted through the handler instead of
		// calling the API from that thread.
		handler.sendMessage(new Message());
	}
	
	@Override
	public void onStatusReset(int action, String status) {
		
	}

}
