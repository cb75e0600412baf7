/*
 * Splash screen. When a launch only brings an existing task forward, it finishes at once.
 * Otherwise it clears driverInfo, shows a background sized to the screen, and after two seconds
 * hands over to the login screen through WelcomeTimerTask.
 */
package com.cn.pelveno.driver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.navi.PrefsStore;

import java.util.Timer;

public class Welcome_Activity extends BaseActivity {
	private int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 防止应用重复打开
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
		.restartPackage("com.cn.pelveno.driver");
		// Calls clearPreferences on driverInfo, the store from which the location screens read
		// isInitialization and cityName.
		PrefsStore.getInstance().clearPreferences(this, "driverInfo",
                Context.MODE_PRIVATE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_welcome);
		// 获取屏幕像素值
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 设置背景
		ImageView view = (ImageView) findViewById(R.id.welcome);
		// Passes the screen's pixel width and height, for example 1080 and 1920, to
		// decodeScaledBitmap as the target size.
		BitmapDrawable drawable = new BitmapDrawable(AppUtils.decodeScaledBitmap(getResources(), R.drawable.wd_welcome_back, screenWidth, screenHeight));
		view.setBackgroundDrawable(drawable);

		Timer timer = new Timer();
		// WelcomeTimerTask runs once, 2000 ms later, on the timer's thread.
		timer.schedule(new WelcomeTimerTask(this), 2000);
		
	}
}
