package com.peldetix.android.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.baidu.location.BDLocation;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.callback.ItemCallback;
import com.peldetix.android.callback.LocationCallback;
import com.peldetix.android.callback.MessageCallback;
import com.peldetix.android.callback.ReceiverCallback;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.callback.TickCallback;
import com.peldetix.android.navi.UiHelper;

/**
 * Base of the app's fragments: every callback a fragment hands itself to, so a fragment
 * overrides only the hooks it answers. A server answer, success or failure, first closes the
 * loading dialog that its request showed.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, StatusCallback,
		ItemCallback, ReceiverCallback, LocationCallback, MessageCallback, TickCallback {

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStatusUpdate(int code, String value) {
		UiHelper.getInstance().dismissDialog();
	}

	@Override
	public void onStatusReset(int code, String value) {
		UiHelper.getInstance().dismissDialog();
	}

	@Override
	public void showItem(int pos, ConfirmDialog dialog) {
	}

	@Override
	public void hideItem(int pos, ConfirmDialog dialog) {
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action) {
	}

	@Override
	public void onLocation(BDLocation location) {
	}

	@Override
	public void onMessage(Message msg) {
	}

	@Override
	public void onTick(int value) {
	}
}
