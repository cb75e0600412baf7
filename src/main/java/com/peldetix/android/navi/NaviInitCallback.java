/*
 * Receives the navigation engine's init results for NaviInitializer, reading the activity and
 * address it stored, closing its loading dialog and recording the outcome in
 * driverInfo/isInitialization.
 */
package com.peldetix.android.navi;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.cn.pelveno.data.ActivityStack;
import com.peldetix.android.broadcast.BroadcastManager;

class NaviInitCallback implements NaviInitListener {
	
	final NaviInitializer owner;
	
	NaviInitCallback(NaviInitializer owner) {
		this.owner = owner;
	}

	@Override
	public void initFailed() {
		UiHelper.getInstance().dismissDialog();
         PrefsManager.getInstance().putBoolean(owner.activity, "driverInfo", "isInitialization", false);
         Toast.makeText(owner.activity, "百度导航引擎初始化失败,请重启APP", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void initSuccess() {
		UiHelper.getInstance().dismissDialog();
		 PrefsManager.getInstance().putBoolean(owner.activity, "driverInfo", "isInitialization", true);
         // The address saved by NaviInitializer is sent as the address extra of the navForService
         // broadcast, after which ActivityStack closes the other activities.
         Bundle bundle = new Bundle();
         bundle.putString("address", owner.address);
         BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.navForService", owner.activity, bundle);
		ActivityStack.finishOtherActivities();
	}

	@Override
	public void initStart() {
		
	}

	@Override
	public void onAuthResult(int status, String msg) {
		// Any non-zero status shows the key failure toast; a zero status shows nothing.
		if(status != 0) {
			Toast.makeText(owner.activity, "KEY验证失败!", Toast.LENGTH_LONG).show();
		}
	}

}
