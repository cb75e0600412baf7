/*
 * Hosts the bottom tab bar of the driver's main screen. Each of the four tabs (home, map, orders,
 * more) replaces mainlayoutchild with a fragment and swaps the tab images so the chosen tab gets
 * its highlighted drawable. The launching intent's action picks the first tab: "pay-more" opens
 * More in payment mode, "finishOrder" is passed on to the work bench, and anything else opens
 * home. Driver broadcasts change tab icons or show a lost-order badge read from preferences.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver_MainPageFragment extends BaseFragment {

    private RelativeLayout homeLayout;//首页的整个控件
	private RelativeLayout mapLayout;//地图的整个控件
	private RelativeLayout orderLayout;//订单的整个控件
	private RelativeLayout moreLayout;//我的更多的控件总界面
	private ImageView homeImage;//首页的图片
	private ImageView mapImage;//地图的图片
	private ImageView orderImage;//订单的图片
	private ImageView moreImage;//更多的图片
	/**
	 * Number of keys in the stored lost-order JSON; keeps its previous value when parsing fails.
	 */
	private int lostOrderCount;//丢单的数量
	private PercentRelativeLayout lostOrderLayout;//丢单的控件总布局
	private TextView lostIndexText;//丢单的订单数量文本
	/**
	 * Shared argument Bundle, cleared by the tab methods before they fill it; showHomePage is the
	 * one that hands it to its fragment with setArguments.
	 */
	private Bundle send;//传参
	/**
	 * Intent action read once in onCreateView; showMorePage overwrites it with "login".
	 */
	private String action;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainLayout=inflater.inflate(R.layout.activity_mainchild, container, false);
		send=new Bundle();
		action=getActivity().getIntent().getAction();
		homeLayout=(RelativeLayout)mainLayout.findViewById(R.id.funDriverHomeLayoutButton);
		mapLayout=(RelativeLayout)mainLayout.findViewById(R.id.funmapLayoutButton);
		orderLayout=(RelativeLayout)mainLayout.findViewById(R.id.funorderLayoutButton);
		moreLayout=(RelativeLayout)mainLayout.findViewById(R.id.funmoreLayoutButton);
		homeImage=(ImageView)mainLayout.findViewById(R.id.fundriverHomeImage);
		mapImage=(ImageView)mainLayout.findViewById(R.id.funmapImage);
		orderImage=(ImageView)mainLayout.findViewById(R.id.funorderImage);
		moreImage=(ImageView)mainLayout.findViewById(R.id.funmoreImage);
		lostOrderLayout = (PercentRelativeLayout) mainLayout.findViewById(R.id.lost_layout);
		lostIndexText = (TextView) mainLayout.findViewById(R.id.lostIndex_text);
		homeLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		// Unregistered again in onDestroy.
		BroadcastManager.getInstance().registerDriverReceiver(getActivity(), this);
        // Example: action "pay-more" opens More first; null or any other action opens home.
        if (null != action) {
            if (action.equals("pay-more")) {
                showMorePage();
            } else {
                showHomePage();
            }
        }else{
        	 showHomePage();
        }
		return mainLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		BroadcastManager.getInstance().unregisterDriverReceiver(getActivity());
	}

	@Override
	public void onBroadcast(Context context, Intent intent,
			String action) {
		super.onBroadcast(context, intent, action);
		// Only icons change here, no fragment is replaced: "create" highlights the order icon and
		// "notice" the more icon.
		if(action.equals("com.peldetix.driver.create")){
			homeImage.setBackgroundResource(R.drawable.wd_driverd);
			moreImage.setBackgroundResource(R.drawable.wd_mored);
			orderImage.setBackgroundResource(R.drawable.wd_order);
			mapImage.setBackgroundResource(R.drawable.wd_mapd);
		}else if(action.equals("com.peldetix.driver.notice")){
			homeImage.setBackgroundResource(R.drawable.wd_driverd);
			moreImage.setBackgroundResource(R.drawable.wd_more);
			orderImage.setBackgroundResource(R.drawable.wd_orderd);
			mapImage.setBackgroundResource(R.drawable.wd_mapd);
		} else if (action.equals("com.peldetix.driver.lostOrder")) {
            try {
                // Counts the entries stored under LOSTORDER/time; on a JSONException the count
                // from the last broadcast is kept.
                JSONObject jsonObject = new JSONObject(PrefsStore.getInstance().getString(getActivity(),
                        "LOSTORDER", "time","", Context.MODE_PRIVATE));
                lostOrderCount = jsonObject.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean isLook = PrefsStore.getInstance().getBoolean(getActivity(), "LOSTORDER",
                    "isLook", true, Context.MODE_PRIVATE);
            // isLook defaults to true, which hides the badge. Otherwise the count is shown capped
            // at 99, e.g. 150 becomes "99".
            if (isLook) {
                lostOrderLayout.setVisibility(View.GONE);
            } else {
                lostOrderLayout.setVisibility(View.VISIBLE);
                if (lostOrderCount >= 99) {
                    lostIndexText.setText(99 + "");
                } else {
                    lostIndexText.setText(lostOrderCount + "");
                }
            }
        }
		
	}
	/**
	 * 首页
	 */
	private void showHomePage(){
		Driver_WorkBench home=new Driver_WorkBench();
		// Only the "finishOrder" action of the launching intent is passed on to the work bench.
		if(null != action){
			if(action.equals("finishOrder")){
				send.clear();
				send.putString("action", "finishOrder");
			}
		}
		home.setArguments(send);
		Navigator.getInstance().replaceFragment(getActivity(), home, R.id.mainlayoutchild);
		homeImage.setBackgroundResource(R.drawable.wd_driver);
		moreImage.setBackgroundResource(R.drawable.wd_mored);
		orderImage.setBackgroundResource(R.drawable.wd_orderd);
		mapImage.setBackgroundResource(R.drawable.wd_mapd);
		lostOrderLayout.setVisibility(View.GONE);
	}
	/**
	 * 地图
	 */
	private void showMapPage(){
		send.clear();
		send.putString("action", "driverMap");
		Driver_Map map=new Driver_Map();
		Navigator.getInstance().replaceFragment(getActivity(), map, R.id.mainlayoutchild);
		homeImage.setBackgroundResource(R.drawable.wd_driverd);
		moreImage.setBackgroundResource(R.drawable.wd_mored);
		orderImage.setBackgroundResource(R.drawable.wd_orderd);
		mapImage.setBackgroundResource(R.drawable.wd_map);
	}

	/**
	 * 订单
	 */
	private void showOrderPage(){
		send.clear();
		send.putString("action", "driverOrder");
		Driver_Order order=new Driver_Order();
		Navigator.getInstance().replaceFragment(getActivity(), order, R.id.mainlayoutchild);
		homeImage.setBackgroundResource(R.drawable.wd_driverd);
		moreImage.setBackgroundResource(R.drawable.wd_mored);
		orderImage.setBackgroundResource(R.drawable.wd_order);
		mapImage.setBackgroundResource(R.drawable.wd_mapd);
	}

	/**
	 * 更多
	 */
	private void showMorePage(){
		send.clear();
		// Payment mode is used once: the action is reset below so later More taps or onCreateView
		// calls take the normal branch.
		if(null !=action && action.equals("pay-more")){
			send.putString("action", "driverPay");
			// The intent action and the field are reset to "login". A later onCreateView or More tap
			// then no longer takes the payment branch.
			getActivity().getIntent().setAction("login");
			action = "login";
		}else{
			send.putString("action", "driverMore");
		}
		Driver_More more=new Driver_More();
		Navigator.getInstance().replaceFragment(getActivity(), more, R.id.mainlayoutchild);
		homeImage.setBackgroundResource(R.drawable.wd_driverd);
		moreImage.setBackgroundResource(R.drawable.wd_more);
		orderImage.setBackgroundResource(R.drawable.wd_orderd);
		mapImage.setBackgroundResource(R.drawable.wd_mapd);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.funDriverHomeLayoutButton:
				showHomePage();
				break;
			case R.id.funmapLayoutButton:
				showMapPage();
				break;
			case R.id.funorderLayoutButton:
				// showOrderPage always runs first. With unseen lost orders (isLook false) its
				// fragment is replaced by LostOrder_activity; otherwise showOrderPage runs a
				// second time.
				showOrderPage();
				boolean isLook = PrefsStore.getInstance().getBoolean(getActivity(), "LOSTORDER",
						"isLook", true, Context.MODE_PRIVATE);
				if (!isLook) {
					LostOrder_activity lost_activity = new LostOrder_activity();
					Navigator.getInstance().replaceFragment(getActivity(), lost_activity,
							R.id.mainlayoutchild);
					homeImage.setBackgroundResource(R.drawable.wd_driverd);
					moreImage.setBackgroundResource(R.drawable.wd_mored);
					orderImage.setBackgroundResource(R.drawable.wd_order);
					mapImage.setBackgroundResource(R.drawable.wd_mapd);
				} else {
					showOrderPage();
				}
				break;
			case R.id.funmoreLayoutButton:
				showMorePage();
				break;
		}
	}

}
