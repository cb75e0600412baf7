/*
 * Starts the navigation engine with the app folder on external storage and a NaviInitCallback,
 * keeping the activity and address in fields that the callback reads when the engine reports back.
 */
package com.peldetix.android.navi;

import android.app.Activity;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cn.pelveno.data.AppUtils;

public class NaviInitializer {
	
	private final String appFolder = "peldetix";
	private static NaviInitializer instance = null;
	Activity activity;
	String address;
	public static NaviInitializer getInstance() {
		if(instance == null) {
			instance = new NaviInitializer();
		}
		return instance;
    }
	
	public void init(Activity activity, String address) {
        // Fields are package-visible so the callback created below can read them later; a later
        // init replaces both.
        this.activity = activity;
        this.address = address;
        // The dialog opened here is closed by NaviInitCallback on success or failure, through the
        // shared UiHelper.
        UiHelper.getInstance().showLoadingDialog(activity, "正在初始化导航，请稍后...");
        BaiduNaviManager.getInstance().init(activity, AppUtils.getSdcardDir(),
                appFolder, new NaviInitCallback(this), null);
    }
	
	/**
	 * Clears isInitialization before uninit, using the activity from the last init call.
	 */
	public void uninit() {
        PrefsManager.getInstance().putBoolean(activity, "driverInfo", "isInitialization", false);
        BaiduNaviManager.getInstance().uninit();
    }

}
