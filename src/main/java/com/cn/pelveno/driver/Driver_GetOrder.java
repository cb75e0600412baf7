/*
 * Runs the driver's screen for an accepted order by swapping one of three panels into a single
 * frame container: a map showing the customer and a driving route from the driver's first location
 * fix, a waiting clock after arrival is reported, and a cancel form with preset reasons. The main
 * button calls DriverApi, and each reply returns through onStatusUpdate by request code to move to
 * the next panel, fetch city fee rules, open the meter fragment, or clear the order and go back to
 * the main page. Progress survives restarts through flags in the "orderinfo" preferences and the
 * OrderStore row that onCreateView opens or creates before any panel is shown. While waiting, a
 * Timer runs OrderRefreshTask once a second, and onMessage stores elapsedSeconds and shows it as
 * mm:ss.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.location.LocationHelper;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

import java.util.HashMap;
import java.util.Timer;

/**
 * Also receives route-plan callbacks from routeSearch, so onLocation can start a driving search
 * and the route is drawn in onGetDrivingRouteResult.
 */
public class Driver_GetOrder extends BaseFragment implements OnGetRoutePlanResultListener {
	/**
	 * 地图控件
	 */
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * 搜索相关
	 */
	private RoutePlanSearch routeSearch;
	/**
	 * 界面子view
	 */
	private FrameLayout orderContainer;
	private ImageButton backButton;
	private Button imGetButton;
	private Button callPhoneButton;
	private Button deleteOrderButton;
	private TextView newOrderText;
	private RelativeLayout imGetLayout;
	private View newOrderView;
	private TextView addressText;
	private View timerView;
	private TextView timeText;
	private View deleteOrderView;
	private EditText reasonEditText;
	private ImageView deleteImageOne;
	private ImageView deleteImageTwo;
	private ImageView deleteImageThree;
	private ImageView deleteImageFour;
	private ImageView deleteImageFive;
	/**
	 * 本地存储数据库类
	 */
	private OrderStore orderDatabase;
	/**
	 * 定位帮助类
	 */
	private LocationHelper locationHelper;
	/**
	 * 计时类、定时任务类
	 */
	private Timer timer;
	/**
	 * Created together with timerView the first time the waiting panel is shown, and nowhere else
	 * in this class.
	 */
	SafeHandler timeRecorder;
	/**
	 * Restored from the stored "otime" column in onCreateView when an order row already exists,
	 * and written back as the end time on every onMessage. It is package-visible and is not
	 * incremented in this class.
	 */
	int elapsedSeconds;// 时间记录

	/**
	 * Scratch values that onMessage derives from elapsedSeconds only when it is 60 or more.
	 */
	private int elapsedMinutes;
	private int elapsedRemainderSeconds;

	/**
	 * 一些常量
	 */
	private final String newOrderState = "NEWORDER";
	/**
	 * onClick compares orderState with these two names to decide what the main button does.
	 * orderState is null until showNewOrder runs at the end of onCreateView.
	 */
	private final String waitingState = "DIRVERWAIT";
	private String orderState;
	private LatLng orderLatLng;
	/**
	 * Empty means no preset reason is checked. showNewOrder, showWaitingDriver and
	 * resetDeleteChecks all reset it.
	 */
	private String cancelReason = "";
	private boolean hasOrderData = false;
	/**
	 * Both upload flags are reloaded from preferences on each tap, so these fields only hold the
	 * latest read.
	 */
	private boolean isUploadedIamGet = false;
	private boolean isUploadedDriving = false;
	/**
	 * Holds the row from OrderStore.queryOrder only when an order already existed; on a fresh
	 * order it stays empty, so the "gocartime" test in onClick fails and an upload is forced.
	 */
	private HashMap goCarTimeMap = new HashMap();
	/**
	 * The five preset texts match deleOne to deleFive in onClick; the chosen one is sent to
	 * auditOrder, with the typed text appended.
	 */
	private String reasonOne = "司机到位太慢,等不及";
	private String reasonTwo = "代驾收费太贵";
	private String reasonThree = "客户要求取消订单";
	private String reasonFour = "找了新代驾";
	private String reasonFive = "暂时不需要代驾";

	/**
	 * Switches the toolbar to the new-order look and shows the map panel. The panel, map camera
	 * and location updates are set up only on the first call; later calls, such as from the back
	 * button, reattach the cached view, so the address and order position are read only once.
	 */
	private void showNewOrder() {
		orderState = newOrderState;
		cancelReason = "";
		imGetLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		callPhoneButton.setVisibility(View.VISIBLE);
		deleteOrderButton.setVisibility(View.VISIBLE);
		imGetButton.setVisibility(View.VISIBLE);
		newOrderText.setVisibility(View.GONE);
		imGetButton.setBackgroundResource(R.drawable.wd_iamget_on);
		AppUtils.setButtonSelector(imGetButton, R.drawable.wd_iamget_in,
				R.drawable.wd_iamget_on);
		if (newOrderView == null) {
			newOrderView = getActivity().getLayoutInflater().inflate(
					R.layout.neworder, null);
			addressText = (TextView) newOrderView
					.findViewById(R.id.neworderAddressText);
			addressText.setText("客户位置:"
					+ PrefsManager.getInstance().getString(getActivity(),
							"orderinfo", "start_place",
							""));
			mapView = (MapView) newOrderView.findViewById(R.id.newOrdermapView);
			baiduMap = mapView.getMap();
			/* 地图控制 */
			baiduMap.setMyLocationEnabled(true);
			mapView.showZoomControls(false);
			// Zoom is set to 15 straight away, then the camera animates to the order position.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.zoomTo(15f);
			baiduMap.setMapStatus(mapStatusUpdate);
			// The order position is read from the "order_latitude" and "order_lonitude" string
			// preferences through PrefsStore; onLocation uses the same keys as the route's end
			// point.
			orderLatLng = new LatLng(Double.valueOf(PrefsStore.getInstance()
					.getString(getActivity(), "orderinfo",
							"order_latitude", "", Context.MODE_PRIVATE)),
							Double.valueOf( PrefsStore.getInstance()
									.getString(getActivity(), "orderinfo",
											"order_lonitude", "", Context.MODE_PRIVATE)));
			MapStatusUpdate orderMapStatus = MapStatusUpdateFactory
					.newLatLng(orderLatLng);
			baiduMap.animateMapStatus(orderMapStatus);
			// Fixes arrive every 2000 ms in onLocation, which stops locating after the first
			// one.
			locationHelper.startLocating(getActivity(), baiduMap,
					2000, this);
			locationHelper.start();
		}
		// The container holds one panel at a time. Removing first also detaches a cached panel
		// from this parent before it is added again, which Android requires.
		orderContainer.removeAllViews();
		orderContainer.addView(newOrderView);
	}

	/**
	 * Shows the waiting panel with the button in its depart style. timerView and timeRecorder are
	 * built once, but each call creates a new Timer whose task runs immediately and then every
	 * 1000 ms; showCancelOrder, the waiting branch of onClick and onDestroy cancel it.
	 */
	private void showWaitingDriver() {
		cancelReason = "";
		orderState = waitingState;
		imGetLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		callPhoneButton.setVisibility(View.VISIBLE);
		deleteOrderButton.setVisibility(View.VISIBLE);
		imGetButton.setVisibility(View.VISIBLE);
		newOrderText.setVisibility(View.GONE);
		imGetButton.setBackgroundResource(R.drawable.wd_gocar_on);
		AppUtils.setButtonSelector(imGetButton, R.drawable.wd_gocar_in,
				R.drawable.wd_gocar_on);
		if (timerView == null) {
			timerView = getActivity().getLayoutInflater().inflate(
					R.layout.activity_imget, null);
			timeRecorder = new SafeHandler(getActivity(), this);
			timeText = (TextView) timerView.findViewById(R.id.jiluTimeText);
			// Only the initial text; onMessage overwrites it on every tick.
			timeText.setText("00:00");
		}
		timer = new Timer();
		timer.schedule(new OrderRefreshTask(this), 0, 1000);
		orderContainer.removeAllViews();
		orderContainer.addView(timerView);
	}

	/**
	 * Stops location updates if the map panel was ever built, and cancels the waiting timer so the
	 * clock stops while the form is open. It hides the action bar and shows the back button and
	 * title. The form is built once, with its confirm button and five reason images all sent to
	 * onClick.
	 */
	private void showCancelOrder() {
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			locationHelper.stop();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		imGetLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		callPhoneButton.setVisibility(View.GONE);
		deleteOrderButton.setVisibility(View.GONE);
		imGetButton.setVisibility(View.GONE);
		newOrderText.setVisibility(View.VISIBLE);
		newOrderText.setText("取消订单");
		if (deleteOrderView == null) {
			deleteOrderView = getActivity().getLayoutInflater().inflate(
					R.layout.deleorder, null);
			reasonEditText = (EditText) deleteOrderView
					.findViewById(R.id.whyEditText);
			Button okDeleButton = (Button) deleteOrderView
					.findViewById(R.id.okDeleOrder);
			deleteImageOne = (ImageView) deleteOrderView
					.findViewById(R.id.deleOne);
			deleteImageTwo = (ImageView) deleteOrderView
					.findViewById(R.id.deleTwo);
			deleteImageThree = (ImageView) deleteOrderView
					.findViewById(R.id.deleThree);
			deleteImageFour = (ImageView) deleteOrderView
					.findViewById(R.id.deleFour);
			deleteImageFive = (ImageView) deleteOrderView
					.findViewById(R.id.deleFive);
			AppUtils.setButtonSelector(okDeleButton, R.drawable.wd_dele_in,
					R.drawable.wd_dele_on);
			okDeleButton.setOnClickListener(this);
			deleteImageOne.setOnClickListener(this);
			deleteImageTwo.setOnClickListener(this);
			deleteImageThree.setOnClickListener(this);
			deleteImageFour.setOnClickListener(this);
			deleteImageFive.setOnClickListener(this);
		}
		orderContainer.removeAllViews();
		orderContainer.addView(deleteOrderView);
	}

	/**
	 * Clears the preset choice and unchecks all five images, so that exactly one is checked after
	 * a reason tap.
	 */
	private void resetDeleteChecks() {
		cancelReason = "";
		deleteImageOne.setBackgroundResource(R.drawable.wd_deleorder_nocheck);
		deleteImageTwo.setBackgroundResource(R.drawable.wd_deleorder_nocheck);
		deleteImageThree
				.setBackgroundResource(R.drawable.wd_deleorder_nocheck);
		deleteImageFour.setBackgroundResource(R.drawable.wd_deleorder_nocheck);
		deleteImageFive.setBackgroundResource(R.drawable.wd_deleorder_nocheck);
	}

	/**
	 * The loading dialog is dismissed for every reply before the null check, so a null result only
	 * closes the dialog.
	 */
	@Override
	public void onStatusUpdate(int requestCode, String result) {
		super.onStatusUpdate(requestCode, result);
		UiHelper.getInstance().dismissDialog();
		if (result != null) {
			switch (requestCode) {
			// Saves the arrival time and the isUpLoadIamGet flag, so a later tap in the new state
			// skips the upload and goes straight to waiting.
			case 2001001:
				// 记录到达时间并进入等待计时
				orderDatabase.updateIamGetTime(AppUtils.getCurrentTime());
				PrefsManager.getInstance().putBoolean(getActivity(),
						"orderinfo",
						"isUpLoadIamGet", true);
				showWaitingDriver();
				break;

			// Needs the city name that onLocation saves. While it is still empty, this case asks
			// the driver to wait instead of requesting fees; otherwise the fee reply comes back
			// through this method.
			case 2001002:
				// 按定位城市获取费率
				if (PrefsManager.getInstance()
						.getString(getActivity(), "driverInfo",
								"cityName", "").equals("")) {
					Toast.makeText(getActivity(), "正在获取定位信息,请稍等", Toast.LENGTH_SHORT)
							.show();
				} else {
					UiHelper.getInstance().showLoadingDialog(getActivity(),
							"请稍等，数据获取中...");
					DriverApi.getInstance().getCityToll(
							getActivity(),
							PrefsManager.getInstance().getString(
									getActivity(), "driverInfo",
									"cityName", ""), this);
				}
				break;
			case 2001003:
				// 解析费率后进入计价器
				boolean isRightData = PrefsStore.getInstance().parseFeeRules(
						orderDatabase, result);
				if (isRightData) {
					PrefsManager.getInstance().putBoolean(getActivity(),
							"orderinfo",
							"isUpLoadDriving", true);
					Driver_JiJiaQi jijiaqiFragment = new Driver_JiJiaQi();
					Navigator.getInstance().replaceFragment(getActivity(),
							jijiaqiFragment, R.id.mainlayout);
				} else {
					Toast.makeText(getActivity(), "获取城市费率异常，请重启APP",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2001004:
				// 清空订单数据并返回主页
				orderDatabase.clearOrders();
				PrefsStore.getInstance().clearPreferences(getActivity(),
						"orderinfo", Context.MODE_PRIVATE);
				Driver_MainPageFragment mainFragment = new Driver_MainPageFragment();
				Navigator.getInstance().replaceFragment(getActivity(),
						mainFragment, R.id.mainlayout);
				break;
			}

		}
	}

	/**
	 * Saves elapsedSeconds as the end time, then pads minutes and seconds to two digits. For
	 * example, 9 gives "00:09", 75 gives 1 and 15 and so "01:15", and 605 gives "10:05". Minutes
	 * are never wrapped into hours, so 3700 shows "61:40".
	 */
	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		orderDatabase.updateEndTime("" + elapsedSeconds);
		if (elapsedSeconds < 10) {
			timeText.setText("00:0" + elapsedSeconds);
		} else if (elapsedSeconds >= 10 && elapsedSeconds < 60) {
			timeText.setText("00:" + elapsedSeconds);
		} else if (elapsedSeconds >= 60) {

			elapsedMinutes = elapsedSeconds / 60;
			elapsedRemainderSeconds = elapsedSeconds % 60;
			if (elapsedMinutes > 0 && elapsedMinutes < 10) {
				if (elapsedRemainderSeconds >= 0
						&& elapsedRemainderSeconds < 10) {
					timeText.setText("0" + elapsedMinutes + ":0"
							+ elapsedRemainderSeconds);
				} else if (elapsedRemainderSeconds >= 10) {
					timeText.setText("0" + elapsedMinutes + ":"
							+ elapsedRemainderSeconds);
				}
			} else if (elapsedMinutes >= 10) {
				if (elapsedRemainderSeconds >= 0
						&& elapsedRemainderSeconds < 10) {
					timeText.setText(elapsedMinutes + ":" + "0"
							+ elapsedRemainderSeconds);
				} else if (elapsedRemainderSeconds >= 10) {
					timeText.setText(elapsedMinutes + ":"
							+ elapsedRemainderSeconds);
				}
			}

		}

	}

	/**
	 * A fix with an address saves the city that the fee lookup needs and starts a driving search
	 * from the fix to the order position. Locating is stopped even when the address is null, which
	 * leaves no route and no city.
	 */
	@Override
	public void onLocation(BDLocation location) {
		super.onLocation(location);
		if (location.getAddrStr() != null) {
			// 保存定位城市信息
			PrefsManager.getInstance().putString(getActivity(),
					"driverInfo", "cityName",
					location.getCity());
			PlanNode endNode = PlanNode.withLocation(new LatLng(Double
					.valueOf(PrefsStore.getInstance().getString(getActivity(), "orderinfo",
							"order_latitude", "", Context.MODE_PRIVATE)), Double
							.valueOf(PrefsStore.getInstance().getString(getActivity(), "orderinfo",
									"order_lonitude", "", Context.MODE_PRIVATE))));
			PlanNode fromNode = PlanNode.withLocation(new LatLng(location
					.getLatitude(), location.getLongitude()));

			routeSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(fromNode).to(endNode));
		}
		locationHelper.stop();

	}

	/**
	 * Any failed request only shows a network toast; the panel and state stay as they were.
	 */
	@Override
	public void onStatusReset(int requestCode, String result) {
		super.onStatusReset(requestCode, result);
		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The back button is only visible on the cancel form, and it always returns to the map
		// panel and the new-order state.
		case R.id.newOrderBackButton:
			showNewOrder();
			break;
		// In the new state, arrival is uploaded unless it is already flagged. In the waiting
		// state, the meter opens directly only if the drive upload is flagged and "gocartime" is
		// stored as neither "" nor "0"; otherwise the upload is requested and the go-car time is
		// recorded now.
		case R.id.imGetButton:
			if (AppUtils.isLocationOpen(getActivity())
					&& AppUtils.isNetworkAvailable(getActivity())) {
				if (orderState.equals(newOrderState)) {
					// 请求服务器上传状态为"到达客户位置"
					isUploadedIamGet = PrefsManager.getInstance().getBoolean(
							getActivity(), "orderinfo",
							"isUpLoadIamGet", false);
					if (isUploadedIamGet) {
						showWaitingDriver();
					} else {
						UiHelper.getInstance().showLoadingDialog(getActivity(),
								"正在上传数据...");
						DriverApi.getInstance().addInHereDate(getActivity(),
								this);
					}
				} else if (orderState.equals(waitingState)) {
					isUploadedDriving = PrefsManager.getInstance().getBoolean(
							getActivity(), "orderinfo",
							"isUpLoadDriving", false);
					// The clock is stopped before the second location and network check, so it
					// stays stopped even when that check fails.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (AppUtils.isLocationOpen(getActivity())
							&& AppUtils.isNetworkAvailable(getActivity())) {
						if (isUploadedDriving
								&& goCarTimeMap != null
								&& goCarTimeMap.get("gocartime") != null
								&& !((String)goCarTimeMap.get("gocartime"))
								.equals("")
								&& !((String)goCarTimeMap.get("gocartime"))
										.equals("0")) {
							Driver_JiJiaQi jijiaqiFragment = new Driver_JiJiaQi();
							Navigator.getInstance().replaceFragment(
									getActivity(), jijiaqiFragment,
									R.id.mainlayout);
						} else {
							UiHelper.getInstance().showLoadingDialog(
									getActivity(), "加载中...");
							DriverApi.getInstance().addDriverDate(
									getActivity(), this);
							orderDatabase.updateGoCarTime(AppUtils.getCurrentTime());
						}
					} else {
						Toast.makeText(getActivity(), "请检查您的GPS设置或者网络设置!",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getActivity(), "请检查您的GPS设置或网络设置!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.deleOrderButton:
			showCancelOrder();
			break;
		case R.id.callthePhoneButton:
			// 打电话
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ PrefsManager.getInstance().getString(
									getActivity(), "orderinfo",
									"from_phonenum", ""))));
			break;
		case R.id.deleOne:
			// Each reason image clears the others, then checks itself; tapping the same one again
			// keeps it checked.
			resetDeleteChecks();
			deleteImageOne.setBackgroundResource(R.drawable.wd_deleorder_chek);
			cancelReason = reasonOne;
			break;
		case R.id.deleTwo:
			resetDeleteChecks();
			deleteImageTwo.setBackgroundResource(R.drawable.wd_deleorder_chek);
			cancelReason = reasonTwo;
			break;
		case R.id.deleThree:
			resetDeleteChecks();
			deleteImageThree
					.setBackgroundResource(R.drawable.wd_deleorder_chek);
			cancelReason = reasonThree;
			break;
		case R.id.deleFour:
			resetDeleteChecks();
			deleteImageFour.setBackgroundResource(R.drawable.wd_deleorder_chek);
			cancelReason = reasonFour;
			break;
		case R.id.deleFive:
			resetDeleteChecks();
			deleteImageFive.setBackgroundResource(R.drawable.wd_deleorder_chek);
			cancelReason = reasonFive;
			break;
		case R.id.okDeleOrder:
			// With no preset reason checked, the typed text becomes the reason. An empty result
			// blocks the request. The sent reason is built anew on each tap.
			String reason = cancelReason;
			if (reason != null && reason.equals("")) {
				reason = reasonEditText.getText().toString();
			}
			if (AppUtils.isLocationOpen(getActivity()) && AppUtils.isNetworkAvailable(getActivity())) {
				if (reason != null) {
					if (reason.equals("")) {
						Toast.makeText(getActivity(), "请输入销单原由再进行销单!",
								Toast.LENGTH_SHORT).show();
					} else {
						// With a preset checked, the typed text is appended after a comma even
						// when it is empty, so choosing reasonTwo alone sends reasonTwo followed
						// by ",".
						if (!cancelReason.equals(""))
							reason = reason + ","
								+ reasonEditText.getText().toString();
						UiHelper.getInstance().showLoadingDialog(getActivity(),
								"销单传输中...");
						DriverApi.getInstance().auditOrder(getActivity(),
								reason, this);
					}
				}
			} else {
				Toast.makeText(getActivity(), "请检查您的GPS设置或网络设置!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * ISHASDATA decides between restoring and starting fresh. On restore, the stored row's "otime"
	 * becomes elapsedSeconds and the row map is kept for the go-car check; otherwise the flag is
	 * set and a row of twelve "0" values is inserted.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 添加订单数据库
		View view = inflater.inflate(R.layout.activity_getorder, container,
				false);

		orderDatabase = new OrderStore(getActivity(), "order",
				"orderinfo");
		hasOrderData = PrefsManager.getInstance().getBoolean(getActivity(),
				"orderinfo", "ISHASDATA", false);
		if (hasOrderData) {
			goCarTimeMap = orderDatabase.queryOrder();
			elapsedSeconds = Integer.parseInt(((String)goCarTimeMap.get("otime"))
					.trim());
		} else {
			PrefsManager.getInstance().putBoolean(getActivity(),
					"orderinfo", "ISHASDATA",
					true);
			orderDatabase.insertOrder("0", "0", "0", "0", "0", "0", "0", "0",
					"0", "0", "0", "0");
		}

		// 界面控制
		locationHelper = new LocationHelper();
		orderContainer = (FrameLayout) view
				.findViewById(R.id.frameorderlayout);
		backButton = (ImageButton) view.findViewById(R.id.newOrderBackButton);
		imGetButton = (Button) view.findViewById(R.id.imGetButton);
		callPhoneButton = (Button) view
				.findViewById(R.id.callthePhoneButton);
		deleteOrderButton = (Button) view
				.findViewById(R.id.deleOrderButton);
		imGetLayout = (RelativeLayout) view.findViewById(R.id.igetlayout);
		newOrderText = (TextView) view.findViewById(R.id.newOrderText);
		AppUtils.setButtonSelector(callPhoneButton, R.drawable.wd_callphone_in,
				R.drawable.wd_callphone_on);
		AppUtils.setButtonSelector(deleteOrderButton, R.drawable.wd_deleorder_in,
				R.drawable.wd_deleorder_on);
		// 路程搜索初始化
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		backButton.setOnClickListener(this);
		imGetButton.setOnClickListener(this);
		callPhoneButton.setOnClickListener(this);
		deleteOrderButton.setOnClickListener(this);
		showNewOrder();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			locationHelper.release();
		}
		routeSearch.destroy();
		mapView.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this.getActivity(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();

		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

			baiduMap.clear();
			DrivingRouteOverlay overlay = new RouteOverlay(this, baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}

	}

	/**
	 * Only driving searches are started here; the transit and walking callbacks exist because the
	 * listener interface requires them.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	/**
	 * The Baidu MapView must get the host's pause and resume calls forwarded to it.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		// When the host activity was started with the "getOrder" action, the customer is dialled
		// once, then the action is set to "no" so later resumes do not call again.
		Intent intentAction = getActivity().getIntent();
		if(intentAction.getAction().equals("getOrder")){
			startActivity(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ PrefsManager.getInstance().getString(
									getActivity(), "orderinfo",
									"from_phonenum", ""))));
			getActivity().getIntent().setAction("no");
		}
		super.onResume();
	}
}
