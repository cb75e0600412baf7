/*
 * Shows a driver's workbench with income, balance, order count, unread notices, online time and
 * current location. onCreateView first fills the fields from the "driverInfo" preferences.
 * Depending on the "action" argument it then either shows those cached values or fires DriverApi
 * requests, whose answers reach onStatusUpdate by request code and are saved back to the same
 * preferences. A receiver registered in onCreateView and removed in onDestroy feeds online seconds
 * and the address into onBroadcast. Going off duty goes through a confirm dialog whose confirm
 * callback, showItem with code 1002005, stops the services, clears the cache and finishes the host
 * activity.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.pelveno.data.ActivityStack;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.broadcast.GlobalBroadCast;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.NaviInitializer;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.ServiceController;
import com.peldetix.android.navi.UiHelper;

import org.json.JSONArray;

public class Driver_WorkBench extends BaseFragment {

	private TextView createButton, noticeButton;
	private RelativeLayout notLayout;
	private Button chargeButton;// 充值
	private ImageButton backButton;// 下班
	private TextView todayIncomeText, yesterdayIncomeText, balanceText,
			addressText, timeText, onlineTimeText, orderNumText, notIndexText;
	private org.androidpn.client.p androidpnClient;// 推送服务
	// 用于接收全局广播的接收者
	private GlobalBroadCast globalReceiver;
	// 服务定时器用到的
	private int onlineSeconds = 0, remainSeconds = 0, onlineMinutes = 0,
						onlineHours = 0;
	private String address = "";// 当前位置
	/**
	 * Set only on the off-duty path in showItem, so onDestroy sends the exit broadcast then and
	 * not when the fragment is merely replaced.
	 */
	private boolean isOffDuty = false;
	private String balance, todayIncome, todayOrder, yesTodayIncome,// 今日收入，昨日收入
					action;

	/**
	 * A missing key gives "", so labels that append "元" then show only the bare unit.
	 */
	private void loadDriverInfo() {
		
		balance = PrefsStore.getInstance().getString(getActivity(), "driverInfo", "balance", "", Context.MODE_PRIVATE);
		todayIncome = PrefsStore.getInstance().getString(getActivity(), "driverInfo", "todayIncome", "", Context.MODE_PRIVATE);
		todayOrder = PrefsStore.getInstance().getString(getActivity(), "driverInfo", "todayOrder", "", Context.MODE_PRIVATE);
		yesTodayIncome = PrefsStore.getInstance().getString(getActivity(), "driverInfo", "yesTodayIncome", "", Context.MODE_PRIVATE);
	}

	/**
	 * Splits onlineSeconds into hours, minutes and seconds and pads each part below 10 with a
	 * leading zero, e.g. 3725 gives 1 hour with remainder 125, then 2 minutes and 5 seconds, shown
	 * as "在线时长:01:02:05"; hours are padded but not capped, so 360000 seconds shows 100.
	 */
	private void updateOnlineTime() {

		onlineHours = onlineSeconds / 3600;

		remainSeconds = onlineSeconds % 3600;

		// With fewer than 60 leftover seconds the minute count is zero and remainSeconds already
		// holds the seconds part.
		if (remainSeconds >= 60) {
			onlineMinutes = remainSeconds / 60;
			remainSeconds = remainSeconds % 60;
		}
		else
			onlineMinutes = 0;

		// The eight branches cover every combination of padding or not padding the three parts.
		if (remainSeconds < 10) {

			if(onlineMinutes<10){
				
				if(onlineHours<10)
					onlineTimeText.setText("在线时长:0" + onlineHours + ":"+"0"+onlineMinutes + ":" + "0"+remainSeconds);
				else
					onlineTimeText.setText("在线时长:" + onlineHours + ":"+"0"+onlineMinutes + ":" + "0"+remainSeconds);
			}else{
				
				if(onlineHours<10)
					onlineTimeText.setText("在线时长:0" + onlineHours + ":"+onlineMinutes + ":" + "0"+remainSeconds);
				else
					onlineTimeText.setText("在线时长:" + onlineHours + ":"+onlineMinutes + ":" + "0"+remainSeconds);
			}
		} else {
			
			if(onlineMinutes<10){
				
				if(onlineHours<10)
					onlineTimeText.setText("在线时长:0" + onlineHours + ":"+"0"+onlineMinutes + ":" + remainSeconds);
				else
					onlineTimeText.setText("在线时长:" + onlineHours + ":"+"0"+onlineMinutes + ":" + remainSeconds);
			}else{
				
				if(onlineHours<10)
					onlineTimeText.setText("在线时长:0" + onlineHours + ":"+onlineMinutes + ":" + remainSeconds);
				else
					onlineTimeText.setText("在线时长:" + onlineHours + ":"+onlineMinutes + ":" + remainSeconds);
			}
		}
	}

	// 对话框的回调方法
	@Override
	public void showItem(int requestCode, ConfirmDialog dialog) {
		super.showItem(requestCode, dialog);
		// 1002005 is the request code passed to the off-duty dialog in onClick; for any other code
		// the dialog is only dismissed.
		switch (requestCode) {

		case 1002005:

			// Both requests go out before the services stop and the cache is cleared, so their
			// replies can come back after the host activity has finished.
			DriverApi.getInstance().addOutWorkDate(getActivity(), this);
			DriverApi.getInstance().deleteAddress(getActivity(), this);
			
			androidpnClient.b();
			
			// The key passed here is the same "driverInfo" flag that FragmentBase_Activity reads
			// before restarting a service on a time tick.
			ServiceController.getInstance().stopDriverService(getActivity(),TimerService.class,"isRunningTimeService");
			
			ServiceController.getInstance().stopDriverService(getActivity(),UpLoadService.class,"isRunningUpLoadService");
						
			// After this, the next workbench starts from empty cached strings until fresh answers
			// arrive.
			PrefsStore.getInstance().clearPreferences(getActivity(),"driverInfo", Context.MODE_PRIVATE);
			
			isOffDuty = true;
			
			if (PrefsManager.getInstance().getBoolean(getActivity(),"driverInfo", "isInitialization",false))
				NaviInitializer.getInstance().uninit();

			// FragmentBase_Activity adds itself to this list in onCreate; the list is emptied here
			// before the host is finished.
			ActivityStack.activities.clear();
			getActivity().finish();
			break;
		}
		// Runs for every request code, including the off-duty one after finish has been requested.
		dialog.dismiss();
	}

	@Override
	public void hideItem(int requestCode, ConfirmDialog dialog) {
		super.hideItem(requestCode, dialog);
		dialog.dismiss();
	}

	// 接口请求成功
	@Override
	public void onStatusUpdate(int url, String json) {
		super.onStatusUpdate(url, json);
		// A null body leaves every view as it was.
		if (json == null)
			return;
		switch (url) {

		case 1002001:

			// The balance is saved before it is shortened and the income after, so the cache keeps
			// the full balance but only one decimal of income.
			balance = LostOrderCache.getInstance().getJsonValue("driver_balance", json);
			PrefsStore.getInstance().putString(getActivity(),"driverInfo", "balance",balance, Context.MODE_PRIVATE);
			
			// The cut keeps one digit after the point: "12.345" becomes "12.3", "12.3" is
			// unchanged, and a value without a point stays whole.
			if(balance.contains("."))
				balance = balance.substring(0, balance.indexOf(".")+2);
			
			
			todayIncome = LostOrderCache.getInstance().getJsonValue("shouru",json);
			if(todayIncome.contains("."))
				todayIncome = todayIncome.substring(0, todayIncome.indexOf(".")+2);
			
			PrefsStore.getInstance().putString(getActivity(),"driverInfo", "todayIncome",todayIncome, Context.MODE_PRIVATE);
			
			todayIncomeText.setText(todayIncome);
			balanceText.setText(balance + "元");

			break;

		case 1002002:
			yesterdayIncomeText.setText(json + "元");
			PrefsStore.getInstance().putString(getActivity(),"driverInfo", "yesTodayIncome", json, Context.MODE_PRIVATE);
			break;

		case 1002003:

			// The count shown is the number of array entries; a null result from parseJsonArray
			// counts as 0.
			JSONArray jsonArray = LostOrderCache.getInstance().parseJsonArray(json);
			if (jsonArray != null)
				todayOrder = String.valueOf(jsonArray.length());
			else
				todayOrder = "0";

			orderNumText.setText(todayOrder);
			PrefsStore.getInstance().putString(getActivity(),"driverInfo", "todayOrder",todayOrder, Context.MODE_PRIVATE);
			
			break;
			
		case 1002004:

			// The badge hides only for the exact string "0"; any value of 99 or more is shown as
			// "99", e.g. "150" becomes "99".
			if (json.equals("0"))
				notLayout.setVisibility(View.GONE);
			else
				notLayout.setVisibility(View.VISIBLE);

			if (Double.valueOf(json) >= 99)
				json = "99";
			notIndexText.setText(json);
			
			break;
		}
	}

	// 接口请求失败
	@Override
	public void onStatusReset(int url, String error) {
		super.onStatusReset(url, error);

		// After going off duty the answers come when the host activity is gone.
		if (isAdded())
			Toast.makeText(getActivity(), "抱歉，网络异常", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The notice and create buttons both swap the fragment in the child container and then
		// send a matching broadcast.
		case R.id.driverpagegonggao:// 公告

			// Opening the notices hides the unread badge at once, before any new unread count
			// arrives.
			notLayout.setVisibility(View.GONE);
			Notice_Activtiy noticeFragment = new Notice_Activtiy();
			Navigator.getInstance().replaceFragment(getActivity(),noticeFragment,R.id.mainlayoutchild);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.notice", getActivity(), null);
			break;

		case R.id.driverpagecreate:// 代叫

			Driver_Order orderFragment = new Driver_Order();
			Navigator.getInstance().replaceFragment(getActivity(),orderFragment, R.id.mainlayoutchild);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.create", getActivity(), null);
			break;

		case R.id.driverpageChongButton:// 充值

			Navigator.getInstance().switchActivity(getActivity(), Pay_Activity.class, "home");
			break;

		case R.id.outbutton:// 下班

			// 1002005 ties this dialog to the off-duty branch in showItem; hideItem only dismisses
			// it.
			UiHelper.getInstance().showCallbackDialog(getActivity(), R.style.basedialog,"您确定要下班?",1002005, true, this);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View root = inflater.inflate(R.layout.activity_driver, container, false);

		androidpnClient = new org.androidpn.client.p(getActivity());
		androidpnClient.a();

		// The receiver calls back into this fragment's onBroadcast for the two actions registered
		// below; onDestroy unregisters it through this same field.
		globalReceiver = new GlobalBroadCast();
		globalReceiver.setCallback(this);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.peldetix.driver.onLineTime");
		mFilter.addAction("com.peldetix.driver.nowPlace");

		getActivity().registerReceiver(globalReceiver, mFilter);

		// Cached values are loaded before the action is read so that each branch below can fall
		// back on them.
		loadDriverInfo();

		Bundle bundle = getArguments();
		if (bundle != null)
			action = bundle.getString("action");

		addressText = (TextView) root.findViewById(R.id.driveraddress);
		todayIncomeText = (TextView) root.findViewById(R.id.todaygetText);
		yesterdayIncomeText = (TextView) root.findViewById(R.id.yestodaygetText);
		balanceText = (TextView) root.findViewById(R.id.accountText);
		backButton = (ImageButton) root.findViewById(R.id.outbutton);
		chargeButton = (Button) root.findViewById(R.id.driverpageChongButton);
		onlineTimeText = (TextView) root.findViewById(R.id.todayTime);
		timeText = (TextView) root.findViewById(R.id.timeText);
		orderNumText = (TextView) root.findViewById(R.id.getOrderNum);
		noticeButton = (TextView) root.findViewById(R.id.driverpagegonggao);
		createButton = (TextView) root.findViewById(R.id.driverpagecreate);
		notIndexText = (TextView) root.findViewById(R.id.notIndex_text);
		notLayout = (RelativeLayout) root.findViewById(R.id.not_layout);

		// The timer service is started on every view creation, whatever the action.
		ServiceController.getInstance().startDriverService(getActivity(),TimerService.class,"isRunningTimeService");


		timeText.setText(AppUtils.getCurrentDate() + " " + AppUtils.getCurrentTime());
		AppUtils.setButtonSelector(backButton, R.drawable.wd_backout_in, R.drawable.wd_backout_on);
		AppUtils.setButtonSelector(chargeButton, R.drawable.wd_driver_chongzhi_in, R.drawable.wd_driver_chongzhi_on);

		// These placeholders show until cached values or request answers replace them; the
		// cached-only branch below overwrites all four figures at once.
		addressText.setText("当前位置:获取中...");
		onlineTimeText.setText("在线时长：获取中...");
		todayIncomeText.setText("0");
		yesterdayIncomeText.setText("获取中...");
		balanceText.setText("获取中...");

		noticeButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// 去获取订单信息
		BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.lostOrder", getActivity(), null);

		// With no action, income, ranking and finished orders are fetched; "finishOrder" refetches
		// income and orders and starts the upload service; "driverPay" refetches only income; any
		// other action shows cached figures and sends no request for them.
		if (action != null && !action.equals("")) {

			if (action.equals("finishOrder")) {

				DriverApi.getInstance().queryIncome(getActivity(), this);
				DriverApi.getInstance().queryOrderFinished(getActivity(), this);

				ServiceController.getInstance().startDriverService(getActivity(),UpLoadService.class,"isRunningUpLoadService");
				// Yesterday's income is not refetched on this path, so it comes from the cache,
				// and an empty cache shows just "元".
				yesterdayIncomeText.setText(yesTodayIncome + "元");

			} else if(action.equals("driverPay")){
				
				DriverApi.getInstance().queryIncome(getActivity(), this);

				orderNumText.setText(todayOrder);
				yesterdayIncomeText.setText(yesTodayIncome + "元");

			} else{

				orderNumText.setText(todayOrder);
				yesterdayIncomeText.setText(yesTodayIncome + "元");
				todayIncomeText.setText(todayIncome);
				balanceText.setText(balance + "元");
			}
		}else {
			
			DriverApi.getInstance().queryIncome(getActivity(), this);
			DriverApi.getInstance().getRanking(getActivity(), this);
			DriverApi.getInstance().queryOrderFinished(getActivity(), this);
		}
		
		// The unread count is requested for every action, so the badge is refreshed even when the
		// other figures come from the cache.
		DriverApi.getInstance().getUnreadCount(getActivity(), this);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreateView on the same activity.
		getActivity().unregisterReceiver(globalReceiver);
		
		// The exit broadcast goes out only when the off-duty confirm path has set isOffDuty.
		if (isOffDuty)
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.exit", getActivity(), null);
	}

	@Override
	public void onBroadcast(Context context, Intent intent, String action) {
		super.onBroadcast(context, intent, action);

		// Both actions read their value from the intent's extras; the timer action also refreshes
		// the date and time label on each broadcast.
		if (action.equals("com.peldetix.driver.onLineTime")) {

			Bundle mBundle = intent.getExtras();
			onlineSeconds = mBundle.getInt("time");

			updateOnlineTime();

			timeText.setText(AppUtils.getCurrentDate() + " " + AppUtils.getCurrentTime());

		} else if (action.equals("com.peldetix.driver.nowPlace")) {

			Bundle mBundle = intent.getExtras();
			address = mBundle.getString("address");

			addressText.setText("当前位置:" + address);
		}
	}
}
