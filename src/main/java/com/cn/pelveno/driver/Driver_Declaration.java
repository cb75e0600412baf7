/*
 * Shows the fare breakdown for the current order and works out how much the driver still has to
 * collect, then reports that cost to the server. The amounts come from the "orderinfo" preferences
 * and the stored order map. `loadOrderInfo` fills `payable` and `serviceFee`, and `refreshAmounts`
 * redraws them. A tap asks for confirmation. `showItem` then reports at once if an address is
 * known, or waits for `onLocation` to build one. Results arrive through `onStatusUpdate` and
 * `onStatusReset`, keyed by action id 1004001 (refresh order) or 8001001 (report).
 */
package com.cn.pelveno.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.OrderStore;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.location.LocationHelper;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

import java.math.BigDecimal;
import java.util.HashMap;

public class Driver_Declaration extends BaseFragment {

	private int total;  //总费用
	private int payable; // 实际支付
	private int couponValue; // 优惠券金额
	private int vipCouponValue; // VIP赠费券金额
	private String balance; //账户余额
	private boolean needInvoice = false;  // 是否需要发票
	private String address; // 地址
	/**
	 * Commission sent with the report: zero unless total exceeds 29, otherwise city_rate times
	 * total truncated to one decimal.
	 */
	private double serviceFee;
	private OrderStore orderStore;
	private HashMap orderMap;
	private TextView payText, couponText, vipText;
	private LocationHelper loader;
	private int waitMinutes;
	private boolean vipUser;
	/**
	 * Only set for the two known action ids, so any other id shows the previous message, or null
	 * if none was set.
	 */
	private String errorMsg;
	private CheckBox invoiceCheck;
	/**
	 * Counts location callbacks that carried no address; reset to zero on success or when giving
	 * up.
	 */
	private int locateRetries = 0;

	// 刷新金额显示
	private void refreshAmounts() {
		payText.setText(payable + "");
		vipText.setText(balance + "元");
		// VIP users see the VIP voucher value here, others see the ordinary coupon value.
		couponText.setText((vipUser ? vipCouponValue : couponValue) + "元");
	}

	// 加载订单信息
	private void loadOrderInfo() {

		// Needs `orderMap` and `vipUser` already set, because the fee uses city_rate and the
		// payment branch depends on VIP status.
		total = PrefsManager.getInstance().getInt(this.getActivity(),
				"orderinfo", "total", 0);
		couponValue = PrefsManager.getInstance().getInt(this.getActivity(),
				"orderinfo", "coupon_value", 0);
		balance = PrefsManager.getInstance().getString(this.getActivity(),
				"orderinfo", "banlan", "");
		// Truncates rather than rounds, so "35.80" becomes "35" before it is parsed as an int.
		if (balance.contains(".")) { // 如果带有点号，去掉小数部分
			balance = balance.substring(0, balance.indexOf("."));
		}

		// For example, total 31 with city_rate "0.5" gives 15.5. ROUND_DOWN cuts any second
		// decimal instead of rounding it up.
		if (total > 29) {
			serviceFee = Double.valueOf((String) orderMap.get("city_rate"))
					* total;
			BigDecimal b = new BigDecimal(serviceFee);
			serviceFee = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
		} else {
			serviceFee = 0d;
		}

		if (vipUser) { // 如果是VIP用户
			vipCouponValue = PrefsManager.getInstance().getInt(
					this.getActivity(), "orderinfo", "vipcoupon_value", 0);
			if (vipCouponValue > 0) { // 如果有代金卷
				// Example: total 50, voucher 20 leaves 30 due. A balance of "25" gives remaining
				// -5, so the driver collects 5.
				if (vipCouponValue < total) { // 代金卷小于总费用时
					int coupon = total - vipCouponValue;
					// `Integer.parseInt` throws NumberFormatException if the stored balance is
					// empty, which is the preference default.
					int remaining = Integer.parseInt(balance.trim())
							- coupon;
					if (remaining >= 0) { // 余额充足
						payable = 0;
					} else { // 余额不足补交
						payable = Math.abs(remaining);
					}
				} else { // 代金卷不小于总费用,那么全部冲抵
					payable = 0;
				}

			} else { // 没有代金卷
				// Works out to max(0, total - balance): balance 30 with total 60 gives 30, while
				// balance 100 gives 0.
				payable = Integer.parseInt(balance.trim())
						- total;
				if (payable < 0) {
					payable = Math.abs(payable);
				} else if (payable > 0) {
					payable = 0;
				}
			}

		} else { // 不是VIP用户
			// Coupon is read again here, so `couponValue` matches the stored value used in this
			// branch.
			couponValue = PrefsManager.getInstance().getInt(this.getActivity(),
					"orderinfo", "coupon_value", 0);
			if (couponValue > 0) {
				if (couponValue < total) {
					int coupon = total - couponValue;
					payable = Integer.parseInt(balance
							.trim()) - coupon;
					if (payable < 0) {
						payable = Math.abs(payable);
					} else {
						payable = 0;
					}

				} else {
					payable = 0;
				}

			} else { // 没有优惠券
				payable = Integer.parseInt(balance
						.trim()) - total;
				if (payable < 0) {
					payable = Math.abs(payable);
				} else {
					payable = 0;
				}
			}
		}

	}

	@Override
	public void showItem(int actionId, ConfirmDialog dialog) {
		super.showItem(actionId, dialog);
		// Invoice choice is captured when the user confirms, not when the box is toggled.
		needInvoice = invoiceCheck.isChecked();
		UiHelper.getInstance().showLoadingDialog(getActivity(), "正在上传报单,请稍后...");
		// With no address yet, reporting is deferred to `onLocation`, and the loading dialog stays
		// up until then.
		if (this.address == null || this.address.equals("")) {
			loader.start();
		} else {
			DriverApi.getInstance().reportOrderCost(getActivity(), total,
					payable, serviceFee, address, needInvoice, this);
		}
		dialog.dismiss();
	}

	@Override
	public void onStatusUpdate(int actionId, String message) {
		super.onStatusUpdate(actionId, message);
		switch (actionId) {
		case 1004001: // 刷新订单详情

			// Amounts are reloaded only if the new order data was saved, so a failed save leaves
			// the previous figures shown.
			if (PrefsStore.getInstance().saveOrderInfo(getActivity(), message)) {
				loadOrderInfo();
				refreshAmounts();
				Toast.makeText(this.getActivity(), "刷新已完成，请核对信息后再进行报单",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.getActivity(), "数据刷新失败",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case 8001001: // 报单
			// "1" means the report succeeded; any other message is shown to the user as an error
			// code.
			if (message.equals("1")) {
				getActivity().getIntent().setAction("finishOrder");
				PrefsManager.getInstance().putBoolean(this.getActivity(),
						"orderinfo", "INLICHENG", false);
				// Stored orders are cleared before moving to the supplementary-info screen in
				// `R.id.mainlayout`.
				orderStore.clearOrders();
				SupplementaryInfo_Activity fragment = new SupplementaryInfo_Activity();
				Navigator.getInstance().replaceFragment(this.getActivity(),
						fragment, R.id.mainlayout);
			} else {
				Toast.makeText(this.getActivity(),
						"报单失败," + "错误码：" + message + "!将重新获取订单和客户余额数据...",
						Toast.LENGTH_SHORT).show();
				// Re-queries orders so that a refresh result delivered as 1004001 can recompute
				// the amounts from current balances.
				DriverApi.getInstance().queryOrders(this.getActivity(), this);
				UiHelper.getInstance().showLoadingDialog(this.getActivity(),
						"正常重新获取数据....");
			}
			break;

		}
	}

	@Override
	public void onLocation(BDLocation location) {
		super.onLocation(location);
		// Counts every callback, including ones that carry an address.
		locateRetries++;
		if (location.getAddrStr() != null) {
			// Joins the address parts with no separators, for example province, city, district,
			// street and number run together.
			StringBuffer buffer = new StringBuffer();
			buffer.append(location.getProvince());
			buffer.append(location.getCity());
			buffer.append(location.getDistrict());
			buffer.append(location.getStreet());
			buffer.append(location.getStreetNumber());
			address = buffer.toString();
			// Any callback with an address submits the report, so stopping the loader right after
			// keeps later fixes from reporting again.
			DriverApi.getInstance().reportOrderCost(this.getActivity(), total,
					payable, serviceFee, address, needInvoice, this);
			loader.stop();
			locateRetries = 0;
		} else {
			// After 15 callbacks without an address, gives up, closes the loading dialog and stops
			// locating.
			if (locateRetries >= 15) {
				UiHelper.getInstance().dismissDialog();
				Toast.makeText(getActivity(), "未获取到定位信息，请到较空旷地方重试!",
						Toast.LENGTH_SHORT).show();
				locateRetries = 0;
				loader.stop();
			}
		}

	}

	@Override
	public void hideItem(int actionId, ConfirmDialog dialog) {
		super.hideItem(actionId, dialog);
		// Cancelling only closes the dialog; nothing is reported.
		dialog.dismiss();
	}

	// 请求失败时
	@Override
	public void onStatusReset(int actionId, String message) {
		super.onStatusReset(actionId, message);

		// Builds the failure message for a request that did not complete.
		switch (actionId) {
		case 1004001:
			errorMsg = "刷新数据失败，网络异常";
			break;
		case 8001001:
			errorMsg = "报单失败，网络异常";
			break;
		}
		Toast.makeText(this.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

	}

	// 设置点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean isOpen = AppUtils.isLocationOpen(this.getActivity());
		// Both location services and network must be available before the confirmation dialog is
		// offered; its id 8001001 comes back through `showItem`.
		if (isOpen && AppUtils.isNetworkAvailable(this.getActivity())) {
			UiHelper.getInstance().showCallbackDialog(getActivity(),
					R.style.basedialog, "是否立即报单？",
					8001001, true, this);
		} else {
			Toast.makeText(this.getActivity(), "请检查您的GPS或者网络设置是否打开",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View convertView = inflater.inflate(R.layout.declaration_form,
				container, false);
		// `orderMap` must be loaded here, before `loadOrderInfo` reads city_rate from it.
		orderStore = new OrderStore(this.getActivity(), "order", "orderinfo");

		loader = new LocationHelper(); // 位置工具类

		orderMap = orderStore.queryOrder();

		// 打车时间
		TextView timeText = (TextView) convertView
				.findViewById(R.id.detimeText);

		// 路程里程
		TextView mileText = (TextView) convertView
				.findViewById(R.id.demilText);

		// 等待时间
		TextView waitText = (TextView) convertView
				.findViewById(R.id.dewaitText);

		// 总费用
		TextView allText = (TextView) convertView.findViewById(R.id.allText);

		// 实付款
		payText = (TextView) convertView.findViewById(R.id.allcontText);

		// vip余额
		vipText = (TextView) convertView.findViewById(R.id.vipText);

		// 余额/vip余额
		TextView eitherText = (TextView) convertView
				.findViewById(R.id.eitheText);

		// 代金卷
		couponText = (TextView) convertView.findViewById(R.id.dediText);

		// 赠费券/优惠券 标签
		TextView sixText = (TextView) convertView.findViewById(R.id.sixText);

		vipText.setVisibility(View.VISIBLE);
		eitherText.setVisibility(View.VISIBLE);

		// VIP status is read before `loadOrderInfo`, because the payment formula branches on it.
		vipUser = PrefsManager.getInstance().getBoolean(this.getActivity(),
				"orderinfo", "isVip", false);
		
		loadOrderInfo();
		if (vipUser) { // 判断车主类型
			eitherText.setText("VIP用户余额(未扣):");
			sixText.setText("赠费券:");
			couponText.setText(vipCouponValue + "元");
			if(balance == null)
				balance = "0";
			vipText.setText(balance + "元");
		} else {
			if(balance == null)
				balance = "0";
			eitherText.setText("用户余额(未扣):");
			sixText.setText("优惠券:");
			vipText.setText(balance + "元");
			couponText.setText(couponValue + "元");
		}


		TextView baodanbtn = (TextView) convertView
				.findViewById(R.id.baodanImageButton);
	
		invoiceCheck = (CheckBox) convertView.findViewById(R.id.fapiaocheck);
		
		AppUtils.setButtonSelector(baodanbtn, R.drawable.baodan_btn_bg_drak_in,
				R.drawable.baodan_btn_bg_drak_on);
		baodanbtn.setOnClickListener(this);
		
		// 设置打车时间
		timeText.setText((CharSequence) orderMap.get("gocartime"));

		// 设置路程里程
		mileText.setText("(" +
				PrefsManager.getInstance().getString(this.getActivity(), "orderinfo", "sun", "0.0")
				+ "公里)" + PrefsManager.getInstance().getInt(this.getActivity(), "orderinfo", "sunMoney", 0)
				+ "元");

		// 设置等待
		waitMinutes = PrefsManager.getInstance().getInt(this.getActivity(),
				"orderinfo", "time", 0) / 60;
		waitText.setText("(" + waitMinutes
				+ "分钟)"
				+ PrefsManager.getInstance().getInt(this.getActivity(), "orderinfo",
						"waitMoney", 0) + "元");

		allText.setText(PrefsManager.getInstance().getInt(this.getActivity(),
				"orderinfo", "total", 0)
				+ "元");

		payText.setText(payable + "");

		// Locating starts as soon as the view exists, so an address may already be known when the
		// user confirms.
		loader.startLocating(getActivity(), null, 5000, this);// 开始定位
		return convertView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the location helper when the fragment is destroyed.
		loader.release();
	}
}
