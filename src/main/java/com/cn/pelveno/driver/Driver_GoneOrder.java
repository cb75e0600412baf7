/*
 * Shows one button that fetches the driver's current order and then opens the screen matching the
 * saved progress. When the view is created, TimerService is started and the "isInSupple" and
 * "INLICHENG" flags are read from the "orderinfo" preferences. A tap queries orders through
 * DriverApi, and the reply comes back in onStatusUpdate, where saveOrderInfo stores it. A
 * successful save opens the supplementary-info, order or meter fragment; a failed save clears the
 * order store and preferences and returns to the main page.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.OrderStore;
import com.cn.pelveno.service.TimerService;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

public class Driver_GoneOrder extends BaseFragment {
	private Button goneOrderButton;
	/**
	 * Read once in onCreateView; "isInSupple" takes precedence over "INLICHENG" when both are set.
	 */
	private boolean inLicheng = false;
	private boolean inSupplement = false;
	@Override
	public void onStatusUpdate(int requestCode, String result) {
		super.onStatusUpdate(requestCode, result);
		// A null result is ignored, so nothing changes screen.
		if (result != null) {
			boolean isGetOrder = PrefsStore.getInstance().saveOrderInfo(getActivity(),result);
			if (isGetOrder) {
				if(inSupplement){
					SupplementaryInfo_Activity supplementFragment = new SupplementaryInfo_Activity(); 
					Navigator.getInstance().replaceFragment(getActivity(), supplementFragment, R.id.mainlayout);
				}else if (inLicheng == false) {
					Driver_GetOrder getorderFragment = new Driver_GetOrder();
					Navigator.getInstance().replaceFragment(getActivity(),
							getorderFragment, R.id.mainlayout);
				} else {
					Driver_JiJiaQi jijiaqiFragment = new Driver_JiJiaQi();
					Navigator.getInstance().replaceFragment(getActivity(),
							jijiaqiFragment, R.id.mainlayout);
				}
			} else {
				Toast.makeText(getActivity(), "订单获取出错!", Toast.LENGTH_SHORT)
						.show();
				// Clearing both the row and the "orderinfo" file also removes ISHASDATA, so
				// Driver_GetOrder inserts a fresh row next time.
				OrderStore storeDatabase = new OrderStore(getActivity(),
						"order", "orderinfo");
				storeDatabase.clearOrders();
				PrefsStore.getInstance().clearPreferences(getActivity(),
						"orderinfo", Context.MODE_PRIVATE);
				Driver_MainPageFragment mainFragment = new Driver_MainPageFragment();
				Navigator.getInstance().replaceFragment(getActivity(),
						mainFragment, R.id.mainlayout);
			}
		}

	}

	@Override
	public void onStatusReset(int requestCode, String result) {
		super.onStatusReset(requestCode, result);
		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
		.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.goneorder, container, false);
		goneOrderButton = (Button) view.findViewById(R.id.goneorderButton);
		// Started each time this view is created.
		getActivity().startService(
				new Intent(getActivity(), TimerService.class));
		AppUtils.setButtonSelector(goneOrderButton, R.drawable.wd_goneordr_in, R.drawable.wd_goneordr_on);
		inLicheng = PrefsManager.getInstance().getBoolean(getActivity(),
				"orderinfo", "INLICHENG", false);
		inSupplement = PrefsManager.getInstance().getBoolean(getActivity(), "orderinfo", "isInSupple", false);
		goneOrderButton.setOnClickListener(this);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goneorderButton:
			// The query is only sent when both location and network are available; otherwise the
			// driver is asked to check them.
			if (AppUtils.isLocationOpen(getActivity())
					&& AppUtils.isNetworkAvailable(getActivity())){
				UiHelper.getInstance()
						.showLoadingDialog(getActivity(), "正在加载数据请稍后....");
				DriverApi.getInstance().queryOrders(getActivity(), this);
			} else {
				Toast.makeText(getActivity(), "请检查您的网络设置或GPS是否开启",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	

}
