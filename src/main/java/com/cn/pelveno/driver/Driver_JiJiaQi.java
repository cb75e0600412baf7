/*
 * Shows the running distance, fare and waiting time of a trip, with a normal layout and a dark HUD
 * layout whose texts mirror each other. Broadcasts update the texts. Button clicks toggle waiting
 * (sent back as a broadcast), open the end-of-order dialog, switch HUD mode or open a navigation
 * screen. Confirming the dialog stores the last distance and stops OdometerService unless
 * navigation is marked as running. A navigation broadcast geocodes an address and starts route
 * navigation from the given point. The screen stays on through a window flag plus a wake lock that
 * is held between onResume and onStop.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.service.OdometerService;
import com.cn.pelveno.service.UpLoadService;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.base.BaseCrossScreenFragment;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.ServiceController;
import com.peldetix.android.navi.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Driver_JiJiaQi extends BaseCrossScreenFragment
        implements OnGetGeoCoderResultListener {
	
	/**
	 * Created lazily on the first mileage broadcast; the "0.0" pattern keeps one decimal, e.g.
	 * 12.34 is shown as "12.3".
	 */
	private DecimalFormat formater;// 格式化里程
	/**
	 * One Bundle reused for every wait toggle; it is cleared before each use, so it only ever
	 * carries "isWaiting".
	 */
	private Bundle pauseBundle;// 等待状态参数
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
    private TextView remTextView;//总里程文本
    private TextView j_remTextView;//横屏总里程的文本
    private TextView waitTimeText;//非横屏的等待时间的文本
    private TextView j_iichenTextView;
    private TextView iichentext;
    /**
     * Last formatted mileage text. It is null until the first mileage broadcast arrives, and
     * showItem saves it as "sun" in "orderinfo".
     */
    private String distance;
    private Button waitButton;//等待按钮
    private Button overButton;//结束按钮
    private RelativeLayout relativeLayout;
    private Button hudButton;//Hud按钮
    private Button navButton;
    private TextView moneyText;
    private TextView j_moneyText;
    private TextView yuantext;//非横屏的单位文本
    private TextView j_yuantext;//横屏的单位文本
    private TextView nowDriveText;//非横屏的当前行驶的文本
    private TextView j_nowDriveText;//横屏的当前行驶
    private TextView nowMoneyText;//非横屏的当前费用文本
    private TextView j_nowMoneyText;//横屏的当前费用文本
	/**
	 * Start point of a navigation request, taken from the navForUI broadcast and read later in
	 * onGetGeoCodeResult.
	 */
	private double longitude;
	private double latitude;
	/**
	 * At most one geocoder is kept: each navigation request destroys the old one before creating a
	 * new one, and onDestroy destroys the last.
	 */
	private GeoCoder mSearch;
	private BNRoutePlanNode startNode = null,endNode = null;
	
	/**
	 * Local copy of the waiting state. Clicks flip it, and the waitingForUI broadcast clears it
	 * without sending anything back.
	 */
	private boolean isWaiting = false;
	private boolean isShowHUD = false;
	/**
	 * Fallback when the system brightness mode cannot be read; after enterHUD it holds the user's
	 * mode for exitHud and onDestroy.
	 */
	private int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the window on while this fragment's view exists, in addition to the wake lock
        // below.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        /**
         * 锁住屏幕，不允许屏幕关闭
         */
		powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);  
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
		// Not counted: a resume without a stop acquires again, and the one release in onStop frees it.
		wakeLock.setReferenceCounted(false);

		// Registers this fragment for navigation broadcasts; onDestroy unregisters it.
		BroadcastManager.getInstance().registerNavReceiver(getActivity(), this);
		View view=inflater.inflate(R.layout.activity_licheng, container, false);
		// The upload service is stopped when the meter opens. OdometerService is started at the
		// end of this method and stopped again in showItem.
		ServiceController.getInstance().stopDriverService(getActivity(), UpLoadService.class, "isRunningUpLoadService");
		relativeLayout=(RelativeLayout)view.findViewById(R.id.biglayout);
        waitButton=(Button)view.findViewById(R.id.waitButton);
        overButton=(Button)view.findViewById(R.id.overButton);
        remTextView=(TextView)view.findViewById(R.id.remTextView);
        j_remTextView=(TextView)view.findViewById(R.id.j_remTextView);
        moneyText = (TextView)view.findViewById(R.id.moneyText);
        j_moneyText = (TextView)view.findViewById(R.id.j_moneyText);
        iichentext=(TextView)view.findViewById(R.id.iichentext);
        j_iichenTextView=(TextView)view.findViewById(R.id.j_iichentext);
        yuantext=(TextView)view.findViewById(R.id.yuantext);
        j_yuantext=(TextView)view.findViewById(R.id.j_yuantext);
        nowDriveText=(TextView)view.findViewById(R.id.nowDriveText);
        j_nowDriveText=(TextView)view.findViewById(R.id.j_nowDriveText);
        nowMoneyText=(TextView)view.findViewById(R.id.nowMoneyText);
        j_nowMoneyText=(TextView)view.findViewById(R.id.j_nowMoneyText);
		waitTimeText=(TextView)view.findViewById(R.id.testTextView);
		hudButton=(Button)view.findViewById(R.id.HUDbutton);
		navButton=(Button)view.findViewById(R.id.navButton);
		// Placeholder until the first time broadcast replaces it.
		waitTimeText.setText("已等待:"+"00:00");
		waitButton.setOnClickListener(this);
		overButton.setOnClickListener(this);
		hudButton.setOnClickListener(this);
		navButton.setOnClickListener(this);
		AppUtils.setButtonSelector(overButton, R.drawable.wd_daijiaover_in,R.drawable.wd_daijiaover_on);
		getActivity().startService(new Intent(getActivity(),OdometerService.class));
		return view;
	}
	
	@Override
    public void onBroadcast(Context context, Intent intent,
			String action) {
		super.onBroadcast(context, intent, action);
		// Navigation request. The loading dialog shown here is dismissed in onGetGeoCodeResult
		// when geocoding fails. The address is looked up within the city saved in "driverInfo", or
		// with an empty city if none is saved.
		if(action.equals("com.peldetix.driver.navForUI")){
			UiHelper.getInstance().showLoadingDialog(getActivity(), "正在启动导航请稍后...");
			latitude=intent.getExtras().getDouble("lat");
	    	longitude=intent.getExtras().getDouble("lon");
	    	if (mSearch != null)
	    		mSearch.destroy();
	    	mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			mSearch.geocode(new GeoCodeOption().city(
				PrefsManager.getInstance().getString(
					getActivity(), "driverInfo", "cityName","")).address(
				intent.getExtras().getString("address")));
		}else if(action.equals("com.peldetix.driver.waitingForUI")){
			// Resets the button to driving without sending waitingForService, so the state only
			// follows the sender.
			isWaiting = false;
			waitButton.setBackgroundResource(R.drawable.wait_button_bg);
		}else if(action.equals("com.peldetix.driver.time")){
			waitTimeText.setText("等待时间:"+UiHelper.getInstance().formatDuration(intent.getExtras().getInt("time")));
		}else if(action.equals("com.peldetix.driver.mileage")){
			if(null == formater){
				formater = new DecimalFormat("0.0");
			}
			// The same text goes to both layouts, so whichever is visible is current.
			distance = formater.format(intent.getExtras().getDouble("sun"));
			j_remTextView.setText(distance);
			remTextView.setText(distance);
		}else if(action.equals("com.peldetix.driver.moneyChange")){
			// Money arrives as an int and is shown as plain digits in both layouts.
			j_moneyText.setText(intent.getExtras().getInt("money")+"");
			moneyText.setText(intent.getExtras().getInt("money")+"");
		}else if(action.equals("com.peldetix.driver.sericeFinish")){
	    	// When the service finishes, this fragment is replaced in mainlayout by
	    	// Driver_Declaration.
	    	Driver_Declaration declaration = new Driver_Declaration();
	    	Navigator.getInstance().replaceFragment(getActivity(), declaration, R.id.mainlayout);
		}
    }

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
	}

	/**
	 * Receives the dialog opened by the end button; requestCode is not checked. While "isNaving"
	 * is true the order is not ended and only a toast is shown. Otherwise the distance is saved
	 * and OdometerService stopped. The dialog is dismissed on both paths.
	 */
	@Override
	public void showItem(int requestCode,
			ConfirmDialog dialog) {
		super.showItem(requestCode, dialog);
		if(PrefsManager.getInstance().getBoolean(getActivity(), "driverInfo",
                "isNaving", false)){
			Toast.makeText(getActivity(), "您的导航未关闭，请点击导航，进入导航页面结束导航。", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}else{PrefsManager.getInstance().putString(getActivity(), "orderinfo", "sun", distance);
		getActivity().stopService(new Intent(getActivity(),OdometerService.class));
		dialog.dismiss();}
	}

	@Override
	public void hideItem(int requestCode,
			ConfirmDialog dialog) {
		// Declining only closes the dialog; the trip keeps running.
		super.hideItem(requestCode, dialog);
		dialog.dismiss();
	}

	
    @Override
	public void onStatusUpdate(int requestCode, String result) {
		super.onStatusUpdate(requestCode, result);
	}

	@Override
	public void onStatusReset(int requestCode, String result) {
		super.onStatusReset(requestCode, result);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		case R.id.waitButton:
			// Each tap flips the state and broadcasts the new value. Example: isWaiting false →
			// true, the drive background is set, and "isWaiting"=true is sent on
			// waitingForService.
			if(null == pauseBundle){
				pauseBundle = new Bundle();
			}
			pauseBundle.clear();
			if(isWaiting){
				isWaiting = false;
				waitButton.setBackgroundResource(R.drawable.wait_button_bg);
			}else{
				isWaiting = true;
				waitButton.setBackgroundResource(R.drawable.drive_button_bg);
			}
			pauseBundle.putBoolean("isWaiting", isWaiting);
			BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.waitingForService", getActivity(), pauseBundle);
			break;
		case R.id.overButton:
			// 8001001 is the request code passed back to showItem or hideItem with the dialog.
			UiHelper.getInstance().showCallbackDialog(getActivity(), R.style.basedialog, "是否立即报单?", 8001001, true,this);
			break;
		case R.id.HUDbutton:
			// Toggles HUD mode; isShowHUD is set inside enterHUD and exitHud, not here.
			if(isShowHUD){
				exitHud();
				hudButton.setBackgroundResource(R.drawable.wd_hud_open);
			}else{
				enterHUD();
				hudButton.setBackgroundResource(R.drawable.wd_hud_close);
			}
			break;
		case R.id.navButton:
			// If navigation is already running per the "isNaving" flag, its activity is reopened;
			// otherwise PublicLocation_Activity is started.
			if(PrefsManager.getInstance().getBoolean(getActivity(), "driverInfo",
                    "isNaving", false)){
				Intent intent=new Intent(getActivity(),BNavigatorActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent=new Intent(getActivity(),PublicLocation_Activity.class);
				getActivity().startActivity(intent);
			}
			break;
		}
	}
    
	/**
	 * Hides each normal text and shows its j_ counterpart on a near-black background, then darkens
	 * the screen.
	 */
	private void enterHUD(){
		isShowHUD=true;
	    remTextView.setVisibility(View.GONE);
		moneyText.setVisibility(View.GONE);
		waitTimeText.setVisibility(View.GONE);
		j_remTextView.setVisibility(View.VISIBLE);
		j_moneyText.setVisibility(View.VISIBLE);
		//非横屏隐藏，横屏显示
		iichentext.setVisibility(View.GONE);
		j_iichenTextView.setVisibility(View.VISIBLE);
		yuantext.setVisibility(View.GONE);
		j_yuantext.setVisibility(View.VISIBLE);
		nowDriveText.setVisibility(View.GONE);
		j_nowDriveText.setVisibility(View.VISIBLE);
		nowMoneyText.setVisibility(View.GONE);
		j_nowMoneyText.setVisibility(View.VISIBLE);
		relativeLayout.setBackgroundColor(Color.parseColor("#111111"));
		// HUD mode switches brightness to manual and then sets window brightness to 0 for a dark
		// display. The user's mode is kept to be restored when HUD mode ends.
		brightnessMode = Settings.System.getInt(getActivity().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
		UiHelper.getInstance().setScreenBrightnessMode(getActivity(),
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		UiHelper.getInstance().setWindowBrightness(getActivity(), 0);
	}
	
	/**
	 * Reverses enterHUD view by view and restores the background drawable and the saved brightness
	 * mode.
	 */
	private void exitHud(){
		isShowHUD=false;
		remTextView.setVisibility(View.VISIBLE);
		moneyText.setVisibility(View.VISIBLE);
		waitTimeText.setVisibility(View.VISIBLE);
		j_remTextView.setVisibility(View.GONE);
		j_moneyText.setVisibility(View.GONE);
		j_iichenTextView.setVisibility(View.GONE);
		iichentext.setVisibility(View.VISIBLE);
		yuantext.setVisibility(View.VISIBLE);
		j_yuantext.setVisibility(View.GONE);
		nowDriveText.setVisibility(View.VISIBLE);
		j_nowDriveText.setVisibility(View.GONE);
		nowMoneyText.setVisibility(View.VISIBLE);
		j_nowMoneyText.setVisibility(View.GONE);
		relativeLayout.setBackgroundResource(R.drawable.wd_lichengbiao_back);
		UiHelper.getInstance().setScreenBrightnessMode(getActivity(), brightnessMode);
		UiHelper.getInstance().setWindowBrightness(getActivity(), -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the fragment dies in HUD mode, the user's brightness mode is restored here. Otherwise
		// the manual, zero brightness set by enterHUD would stay in effect.
		if(isShowHUD){
			UiHelper.getInstance().setScreenBrightnessMode(getActivity(), brightnessMode);
			UiHelper.getInstance().setWindowBrightness(getActivity(), -1);
		}
		// Releases the geocoder of the last navigation request, if any.
		if (mSearch != null)
			mSearch.destroy();
		BroadcastManager.getInstance().unregisterNavReceiver(getActivity());
	}

	/**
	 * The geocoded address is the end point and the broadcast coordinates are the start. Both are
	 * converted with "bd09ll2gcj" so they fit the GCJ02 type given to the route nodes.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// No result or any error: the user is told and the loading dialog from onBroadcast is
		// closed.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

			Toast.makeText(getActivity(), "抱歉，未能找到目的地请检查您输入的目的地是否正确", Toast.LENGTH_LONG).show();
			UiHelper.getInstance().dismissDialog();
		}else{
			LatLng llEnd  = result.getLocation();
			BDLocation bdLocationEnd = new BDLocation();
			BDLocation bdLocationStart = new BDLocation();
			bdLocationStart.setLatitude(latitude);
			bdLocationStart.setLongitude(longitude);
			bdLocationEnd.setLatitude(llEnd.latitude);
			bdLocationEnd.setLongitude(llEnd.longitude);
			bdLocationEnd = LocationClient.getBDLocationInCoorType(bdLocationEnd, "bd09ll2gcj");
			bdLocationStart = LocationClient.getBDLocationInCoorType(bdLocationStart, "bd09ll2gcj");
			startNode = new BNRoutePlanNode(bdLocationStart.getLongitude(), bdLocationStart.getLatitude(), "起点", null, CoordinateType.GCJ02);
			endNode = new BNRoutePlanNode(bdLocationEnd.getLongitude(), bdLocationEnd.getLatitude(), "终点", null, CoordinateType.GCJ02);
			if(startNode!=null&&endNode!=null){	
				List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
				nodes.add(startNode);
				nodes.add(endNode);
				// Start and end nodes in that order; RoutePlanCallback gets this fragment and the
				// start node.
				BaiduNaviManager.getInstance().launchNavigator(getActivity(), nodes, 1, true,
						new RoutePlanCallback(this, startNode));
			}
		}
	}

	/**
	 * Only forward geocoding is requested, so reverse results are ignored.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {}

	@Override
	public void onResume() {
		super.onResume();
		// With reference counting off, repeated resumes keep a single hold.
		wakeLock.acquire();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		wakeLock.release();
	}
}
