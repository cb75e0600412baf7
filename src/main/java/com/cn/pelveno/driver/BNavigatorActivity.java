/*
 * Hosts the route-guidance view from BNRouteGuideManager in landscape and forwards each lifecycle
 * and configuration event to that manager. While the activity exists, the driverInfo preference
 * isNaving is true: onCreate sets it and onDestroy resets it. Pressing back opens a confirmation
 * dialog whose two buttons either hand the back press to guidance or open FragmentBase_Activity
 * without finishing this activity.
 */
package com.cn.pelveno.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.callback.ItemCallback;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.UiHelper;

public class BNavigatorActivity extends Activity implements ItemCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		View view = BNRouteGuideManager.getInstance().onCreate(this,
				new NaviGuideListener(this));
		// If the manager returns no view, no content view is set at all.
		if (view != null) {
			setContentView(view);
		}
		PrefsManager.getInstance().putBoolean(this, "driverInfo", "isNaving",
				true);
	}

	@Override
	public void onResume() {
		BNRouteGuideManager.getInstance().onResume();
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// 90000001 is the flag handed back to showItem or hideItem; neither callback looks at it.
		UiHelper.getInstance().showCallbackDialog(this, R.style.basedialog,
				"确定要退出？点击取消，导航将位于后台运行。", 90000001, true, this);
	}

	@Override
	public void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		PrefsManager.getInstance().putBoolean(this, "driverInfo", "isNaving",
				false);
		super.onDestroy();
	}

	@Override
	public void showItem(int flag, ConfirmDialog dialog) {
		// Passes the back press on to the guidance manager, then closes the dialog.
		BNRouteGuideManager.getInstance().onBackPressed(true);
		dialog.dismiss();
	}

	@Override
	public void hideItem(int flag, ConfirmDialog dialog) {
		// This activity is not finished here, so the guidance screen stays on the back stack
		// behind the new one.
		startActivity(new Intent(this, FragmentBase_Activity.class));
		dialog.dismiss();
	}

}
