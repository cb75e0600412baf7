/*
 * Lets a driver either create an order from a phone number and the current position, or look up an
 * existing order. The two pages are pre-inflated and swapped inside one FrameLayout. Creating
 * checks location and network, validates the number and starts LocationHelper; onLocation then
 * builds a start place and calls createOrderByDriver. A create reply of "1" sets orderStatus to
 * "create" and queries orders, and the next 1004001 reply saves the order and opens
 * Driver_GetOrder. Other 1004001 replies fill the lookup page and set isContains.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.location.BDLocation;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.location.LocationHelper;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

public class Driver_Order extends BaseFragment {
	private ImageView createOrderImage;
	private ImageView findOrderImage;
	private FrameLayout orderLayout;
	private View createOrder;
	private View findOrder;
	private TextView driverNameEdittext;
	private TextView driverNumEdittext;
	private TextView startPlaceText;
	private TextView driverCallTime;

	private LocationHelper locationHelper;
	/**
	 * Becomes true once a queried order has been saved. After that, showFindOrder stops querying
	 * and goneOrderButton navigates.
	 */
	private boolean isContains = false;
	private String latitude;
	private String longitude;
	private String startPlace;
	private String phone;
	private EditText readEdittext;
	private String errorMessage;
	private View rootView;
	private Button goneOrderButton;
	private Button createSaveButton;
	/**
	 * Empty until a create reply of "1" arrives. "create" then makes the next 1004001 reply open
	 * Driver_GetOrder, and it makes the save button re-query instead of creating again.
	 */
	private String orderStatus = "";
	
	// 切换到创建订单页
	private void showCreateOrder() {
		// Child views are looked up only on the first display, with createSaveButton marking that
		// this has been done.
		if (null == createSaveButton) {
			createSaveButton = (Button) createOrder
					.findViewById(R.id.createSaveButton);
			readEdittext = (EditText) createOrder
					.findViewById(R.id.readEdittext);
			AppUtils.setButtonSelector(createSaveButton,
					R.drawable.wd_save_in, R.drawable.wd_save_on);
			createSaveButton.setOnClickListener(this);
		}
		createOrderImage.setBackgroundResource(R.drawable.wd_create_in);
		findOrderImage.setBackgroundResource(R.drawable.wd_find_on);
		// Clearing the container first keeps each page under a single parent, because adding a
		// view that already has one throws IllegalStateException.
		orderLayout.removeAllViews();
		orderLayout.addView(createOrder);
	}

	// 切换到找回订单页，尚未找到订单时重新查询
	private void showFindOrder() {
		if (null == driverNameEdittext) {
			driverNameEdittext = (TextView) findOrder
					.findViewById(R.id.yuyueText);
			driverNumEdittext = (TextView) findOrder
					.findViewById(R.id.yuyuetimeText);
			startPlaceText = (TextView) findOrder
					.findViewById(R.id.yuyueAdressText);
			driverCallTime = (TextView) findOrder
					.findViewById(R.id.timeText);
			goneOrderButton = (Button) findOrder.findViewById(R.id.goneOrderButton);
			AppUtils.setButtonSelector(goneOrderButton,
					R.drawable.wd_goneordr_in,
					R.drawable.wd_goneordr_on);
			goneOrderButton.setOnClickListener(this);
		}
		createOrderImage.setBackgroundResource(R.drawable.wd_create_on);
		findOrderImage.setBackgroundResource(R.drawable.wd_find_in);
		// Queries again each time the page is shown, until an order has been saved; the reply
		// arrives as 1004001.
		if (!isContains) {
			UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取数据....");
			DriverApi.getInstance().queryOrders(getActivity(), this);
		}
		orderLayout.removeAllViews();
		orderLayout.addView(findOrder);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.createOrderImage:
			showCreateOrder();
			break;
		case R.id.findOrderImage:
			showFindOrder();
			break;
		case R.id.createSaveButton:
			if (!AppUtils.isLocationOpen(getActivity())
					|| !AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "请检查您的GPS或网络设置!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// After a successful create, a tap only re-queries and returns, so it never reaches
			// the create path again.
			if(orderStatus.equals("create")){
				UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取数据....");
				DriverApi.getInstance().queryOrders(getActivity(), this);
				return;
			}
			
			// 创建订单
			phone = readEdittext.getText().toString();
			phone = phone.trim();
			// Only the length is checked, after trimming. An 11-character entry with surrounding
			// spaces passes, 10 or 12 characters fail, and digits are not verified.
			if (null == phone || phone.equals("") || phone.length() != 11) {
				Toast.makeText(getActivity(), "请输入正确的手机号码!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			UiHelper.getInstance().showLoadingDialog(getActivity(), "订单正在生成，请稍后");
			// locatingStarted makes startLocating run once; later clicks only restart the helper.
			if(!locatingStarted){
				locationHelper.startLocating(getActivity(), null, 1000, this);
				locatingStarted = true;
			}
			locationHelper.start();
			break;

		case R.id.goneOrderButton:
			if (isContains) {
				Driver_GetOrder driver_GetOrder = new Driver_GetOrder();
				Navigator.getInstance().replaceFragment(getActivity(),
						driver_GetOrder, R.id.mainlayout);
			}
			break;

		default:
			break;
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.activity_order, container, false);
		locationHelper = new LocationHelper();
		createOrderImage = (ImageView) rootView
				.findViewById(R.id.createOrderImage);
		findOrderImage = (ImageView) rootView.findViewById(R.id.findOrderImage);
		orderLayout = (FrameLayout) rootView
				.findViewById(R.id.orderframeLayout);
		createOrder = inflater.inflate(R.layout.create_order, orderLayout,
				false);
		findOrder = inflater.inflate(R.layout.find_order, orderLayout, false);
		findOrderImage.setOnClickListener(this);
		createOrderImage.setOnClickListener(this);

		// The lookup page is shown first, which also starts the initial order query.
		showFindOrder();

		return rootView;
	}

	@Override
	public void onStatusUpdate(int what, String result) {//1004001 获取数据
		super.onStatusUpdate(what, result);
		// The loading dialog from either request closes before the reply is examined, even when
		// result is null.
		UiHelper.getInstance().dismissDialog();
		if (null != result) {// 区分执行的方法
			switch (what) {
			case 1004001:// 查询是否存在订单

				if (orderStatus.equals("create")) {// 判断是否是创建订单后进行的查询
					// Replaces the whole R.id.mainlayout rather than the child container, and
					// returns before any lookup-page view is touched.
					PrefsManager.getInstance().putBoolean(getActivity(),"orderinfo","isGetPushMessage", true);
					Driver_GetOrder driver_GetOrder = new Driver_GetOrder();
					Navigator.getInstance().replaceFragment(getActivity(),
							driver_GetOrder, R.id.mainlayout);
					PrefsStore.getInstance().saveOrderInfo(getActivity(), result);
					return;
				} else {
					// The views are shown and filled only when saveOrderInfo reports success. Call
					// time and place are read back from the "orderinfo" store, not from result.
					boolean isSave = PrefsStore.getInstance().saveOrderInfo(getActivity(), result);
					if(isSave){
						driverNameEdittext.setVisibility(View.VISIBLE);
						driverNumEdittext.setVisibility(View.VISIBLE);
						startPlaceText.setVisibility(View.VISIBLE);
						driverCallTime.setVisibility(View.VISIBLE);
						driverCallTime.setText(PrefsStore.getInstance().getString(getActivity(), "orderinfo", "call_time", "", Context.MODE_PRIVATE));
						String place = PrefsStore.getInstance().getString(getActivity(),"orderinfo", "start_place", "", Context.MODE_PRIVATE);
						// Drops everything up to and including the first 省, so XX省YY市 becomes YY市.
						// Without 省, indexOf gives -1 and the whole string is kept.
						startPlaceText.setText(place.substring(place.indexOf("省")+1));
						isContains = true;
					}
				}

				break;
			case 1004002:// 创建订单
				Log.i("driver", "=createOrder==>" + result);

				 // "1" starts the follow-up query. "-3" and "-1" share the unfinished-order
				 // message, and any other value shows the generic failure.
				 if (result.equals("1")) {
				 orderStatus = "create";
				 UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取数据....");
				 DriverApi.getInstance().queryOrders(getActivity(), this);
				 } else if (result.equals("-3") || result.equals("-1")) {
				 Toast.makeText(getActivity(),
				 "抱歉您有未完成的订单，请点击上方找回订单按钮完成订单之后再进行创建订单！",
				 Toast.LENGTH_LONG).show();
				
				 } else {
				 Toast.makeText(getActivity(), "抱歉订单创建失败！",
				 Toast.LENGTH_LONG).show();
				 }
				break;

			default:
				break;

			}
		}
	}

	@Override
	public void onStatusReset(int what, String error) {
		super.onStatusReset(what, error);
		switch (what) {
		case 1004001:
			errorMessage = "获取订单失败,请稍后再试";
			break;
		case 1004002:
			errorMessage = "创建订单失败，请稍后再试";
			break;

		default:
			break;
		}
		// Shown for every code; for codes other than these two, errorMessage keeps whatever it
		// last held.
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}
	
	private boolean locatingStarted = false;
	/**
	 * Counts fixes that arrived without an address; it is reset to 0 once it reaches ten.
	 */
	private int fixesWithoutAddress = 0;
	@Override
	public void onLocation(BDLocation bdLocation) {
		super.onLocation(bdLocation);
		latitude = bdLocation.getLatitude() + "";
		longitude = bdLocation.getLongitude() + "";

		// Checked before the current fix is examined. The stop therefore happens on the fix after
		// the tenth address-less one: the helper stops, the count resets and the creating dialog
		// closes.
		if (fixesWithoutAddress == 10) {
			locationHelper.stop();
			fixesWithoutAddress = 0;
			UiHelper.getInstance().dismissDialog();
			Toast.makeText(getActivity(), "获取当前位置异常请稍后再试!", Toast.LENGTH_SHORT).show();
		}
		if (null != bdLocation.getAddrStr()) {
			// The city is stored on its own. The start place is province, city, district, street
			// and street number joined with no separators.
			StringBuffer sBuffer = new StringBuffer();
			PrefsStore.getInstance().putString(
					getActivity(), "orderinfo", "cityName",
					bdLocation.getCity(), Context.MODE_PRIVATE);
			startPlace = sBuffer.append(
					bdLocation.getProvince())
					.append(bdLocation
							.getCity())
					.append(bdLocation
							.getDistrict())
					.append(bdLocation
							.getStreet())
					.append(bdLocation
							.getStreetNumber())
					.toString();

			DriverApi.getInstance().createOrderByDriver(
					getActivity(),
					bdLocation.getCity(), phone, startPlace,
					longitude, latitude, this);
			// Only the first fix that has an address sends a create request. Once the helper is
			// stopped here, another request needs a save tap that calls start() again.
			locationHelper.stop();
			return;
		}
		fixesWithoutAddress++;
	}

	@Override
	public void onDestroy() {
		locationHelper.release();
		super.onDestroy();
	}

}
