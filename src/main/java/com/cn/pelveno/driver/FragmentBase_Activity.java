/*
 * Hosts the driver fragments in one activity and picks the first fragment from the launching
 * intent's action. "getOrder" opens the get-order screen, any other action opens the gone-order
 * screen or the main page depending on the "ISHASDATA" flag, and a missing action shows an error
 * and schedules the activity to end. When a time tick reaches onBroadcast, it restarts the timer
 * and upload services if they are not running but their "driverInfo" flags say they should be. It
 * also asks for the driver status until a push flag is set, and the answer in onStatusUpdate may
 * open the confirmation screen.
 */
package com.cn.pelveno.driver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.cn.pelveno.data.ActivityStack;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.igexin.sdk.PushManager;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;

import java.util.List;
import java.util.Timer;

/**
 * Host activity for the driver fragments. Its TIME_TICK handler, which watches the services and
 * driver status, is not registered: MyApplication's tick receiver does that poll.
 */
public class FragmentBase_Activity extends BaseActivity {

	private String action;
	private StringBuffer buffer = new StringBuffer();
	
	private boolean isTimeServiceRunning = false,isUpLoadServiceRunning = false;
	private ActivityManager activityManager;
	
	@Override
	public void onStatusUpdate(int url, String json) {
		super.onStatusUpdate(url, json);
		
		switch (url) {
		
		case 1002007:
			
			// Strips the first and last character, e.g. a body of 2 wrapped in quote marks becomes
			// 2.
			String status = json.substring(1,json.length()-1);
			
			if(status.equals("1")){
				// 状态为1时不做处理
			}else if(status.equals("2")){
				
				// Status 2 opens the confirmation screen only when no order number is cached;
				// setting isGetPushMessage first also stops the tick handler from asking for the
				// status again.
				if (PrefsManager.getInstance().getString(FragmentBase_Activity.this,"orderinfo", "order_num", "").equals("")){
					
					PrefsManager.getInstance().putBoolean(FragmentBase_Activity.this,"orderinfo", "isGetPushMessage", true);
					
					Intent confirmIntent = new Intent(FragmentBase_Activity.this,Driver_Confirmation.class);
					confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(confirmIntent);
							
				}	
			}
		}
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action) {
		super.onBroadcast(context, intent, action);
		if (action.equals(Intent.ACTION_TIME_TICK)) {
						
			// Both flags are reset on each tick and then rebuilt from the current list of running
			// services, matched by full class name.
			isTimeServiceRunning = false;
			isUpLoadServiceRunning = false;
			
			if(activityManager==null)
				activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			
			List<ActivityManager.RunningServiceInfo>runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
			
			for(ActivityManager.RunningServiceInfo serviceInfo:runningService){
				
				String name = serviceInfo.service.getClassName();
				
				if(name.equals("com.cn.pelveno.service.TimerService"))
					isTimeServiceRunning = true;
				
				if(name.equals("com.cn.pelveno.service.UpLoadService"))	
					isUpLoadServiceRunning = true;
			}
						
			// A service is restarted only when it is missing from that list and its "driverInfo"
			// flag is true, so a stopped service with a false flag stays stopped.
			if(!isTimeServiceRunning)
				if (PrefsManager.getInstance().getBoolean(this,"driverInfo", "isRunningTimeService", false))
					 startService(new Intent(this,TimerService.class));
			
			if(!isUpLoadServiceRunning)
				if (PrefsManager.getInstance().getBoolean(this, "driverInfo","isRunningUpLoadService", false))
					 startService(new Intent(this,UpLoadService.class));
			
			// The status poll repeats on each tick until onStatusUpdate sets this flag to true.
			if (!PrefsManager.getInstance().getBoolean(this,"orderinfo", "isGetPushMessage", false))
				DriverApi.getInstance().getDriverStatus(this, this);
			
			Log.i("driver", "=isRunningTimeService==>"+isTimeServiceRunning+"=isRunningUpLoadService==>"+isUpLoadServiceRunning);
		}
	}

	@Override
	public void onStatusReset(int url, String error) {
		super.onStatusReset(url, error);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// The off-duty path in Driver_WorkBench empties this list.
		ActivityStack.activities.add(this);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		action = getIntent().getAction();
		
		// A null action leaves no screen to show, so a toast appears and an ActivityFinishTask is
		// scheduled 2000 ms later.
		if (action == null) {

			Toast.makeText(FragmentBase_Activity.this, "APP异常，退出！",Toast.LENGTH_SHORT).show();
			new Timer().schedule(new ActivityFinishTask(this), 2000);
		} else if (action.equals("getOrder")) {

			Driver_GetOrder getOrderFragment = new Driver_GetOrder();
			Navigator.getInstance().replaceFragment(this, getOrderFragment,R.id.mainlayout);
			
		} else {

			if (PrefsStore.getInstance().getBoolean(this,"orderinfo", "ISHASDATA", false,Context.MODE_PRIVATE)) {

				Driver_GoneOrder goneOrder = new Driver_GoneOrder();
				Navigator.getInstance().replaceFragment(this, goneOrder,R.id.mainlayout);

			} else {

				Driver_MainPageFragment driverMainFragment = new Driver_MainPageFragment();
				Navigator.getInstance().replaceFragment(this, driverMainFragment,R.id.mainlayout);

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuppressed = false;
		// Back is always consumed with a hint to use the off-duty button; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isSuppressed = true;

			Toast.makeText(this, "请点击下班按钮进行下班！", Toast.LENGTH_SHORT).show();
		}

		if (!isSuppressed)
			isSuppressed = super.onKeyDown(keyCode, event);

		return isSuppressed;
	}

}
