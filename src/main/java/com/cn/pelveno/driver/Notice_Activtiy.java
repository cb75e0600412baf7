/*
 * Shows a paged list of notices inside a fragment, with a tap-to-load footer under the list.
 * Creating the view builds the list and footer, stores the current time as readtime in the LOGIN
 * preferences, and requests page 0. Each accepted footer tap requests the next page. Responses
 * arrive in onStatusUpdate, which appends the JSON objects to noticeList, the list the adapter was
 * built on, and sets the footer text. hasMore and loading gate later taps, and a failed request
 * hides the footer.
 */
package com.cn.pelveno.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.percent.PercentLinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.pelveno.adapter.NoticeListAdapter;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.view.NoticeDialog;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.UiHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公告消息界面
 */
public class Notice_Activtiy extends BaseFragment{

	private ListView listView;
	NoticeDialog noticeDialog;
	private NoticeListAdapter adapter;
	/**
	 * Page number sent with each request. It starts at 0 for the first load and only grows, once
	 * per accepted footer tap.
	 */
	private int pageIndex = 0;
	private TextView moreText;
	private ImageView footProgress;
	private PercentLinearLayout footLayout;
	/**
	 * Set to false when a page shorter than 10 arrives, or when an empty page follows earlier
	 * ones; after that, footer taps send nothing.
	 */
	private boolean hasMore = true;
	private boolean loading = false;//加载中是不允许点击的
	private Animation rotateAnimation;
	private JSONArray noticeArray;  //公告数组
	/**
	 * Holds the JSON objects of every page received, in arrival order. The adapter reads this same
	 * list, so appending and then notifying refreshes the view.
	 */
	ArrayList noticeList = new ArrayList();
	
	@Override
	public void onStatusUpdate(int requestid, String result) {
		super.onStatusUpdate(requestid, result);
		// Stops the footer spinner whatever the response, and loading is cleared so the next tap
		// can send a request.
		if (footProgress != null) {
			footProgress.clearAnimation();
        }
		loading = false;
		// A null or non-array result leaves the loading flag cleared and the footer unchanged. An
		// empty array adds nothing; after earlier pages it ends the list.
		if(result != null){
			try {
				noticeArray = new JSONArray(result);
				if(noticeArray.length() > 0){
					footLayout.setVisibility(View.VISIBLE);
	               // A page of fewer than 10 items is taken as the last one. noticeList is checked
	               // before this page is appended, so a short first page (say 7 items) hides the
	               // footer, while a short later page keeps it showing the end text.
	               if (noticeArray.length() < 10) {
	                  hasMore = false;
	                  footProgress.setVisibility(View.INVISIBLE);
	                  moreText.setText("没有更多了");
	                  if (noticeList.size() > 0) {
	                 	 footLayout.setVisibility(View.VISIBLE);
					   } else {
		                 footLayout.setVisibility(View.GONE);
					   }
				   }else {
					 // A full page of 10 or more leaves the footer offering another tap.
					 footProgress.setVisibility(View.INVISIBLE);
					 moreText.setText("点击加载更多");
				   }
				   for (int i = 0;i < noticeArray.length();i++) {
					   noticeList.add(noticeArray.getJSONObject(i));
				   }
				   adapter.notifyDataSetChanged();
				} else if (noticeList.size() > 0) {
					// An empty page after full ones ends the list.
					hasMore = false;
					moreText.setText("没有更多了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatusReset(int requestid, String error) {
		super.onStatusReset(requestid, error);
		// Hiding the footer means no further tap can reach the load branch in onClick.
		footLayout.setVisibility(View.GONE);
		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.gonggaoBackButton:
			Driver_More more = new Driver_More();
			Navigator.getInstance().replaceFragment(getActivity(), more, R.id.mainlayoutchild);
			break;
		case R.id.footlayout:
			// Ignores taps while a request is in flight or after the last page. pageIndex is
			// advanced before sending, so the first tap asks for page 1.
			if (hasMore && !loading) {
				loading = true;
				pageIndex ++;
				footProgress.startAnimation(rotateAnimation);
				moreText.setText("加载中...");
				DriverApi.getInstance().getPushList(getActivity(), pageIndex+"", this);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);
		View view = inflater.inflate(R.layout.gonggao_layout, container, false);
		listView = (ListView) view.findViewById(R.id.gonggaoListView);
		adapter = new NoticeListAdapter(getActivity(), noticeList);
		listView.setAdapter(adapter);
		// The footer is inflated without a parent and added to the list further down. Its
		// clickable root, footlayout, is handled in onClick.
		View foot = getActivity().getLayoutInflater().inflate(R.layout.list_foot_layout, null);
		footProgress = (ImageView) foot.findViewById(R.id.foot_pb);   //底部旋转图片
		moreText = (TextView) foot.findViewById(R.id.moreText);   //加载更多文字
		footLayout = (PercentLinearLayout) foot.findViewById(R.id.footlayout);   //底部点击整个布局
		UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取公告...");
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotaterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // The footer starts hidden and idle; onStatusUpdate shows it once a non-empty page
        // arrives.
        footProgress.setVisibility(View.INVISIBLE);
        moreText.setText("点击加载更多");
		footLayout.setVisibility(View.GONE);
		listView.addFooterView(foot);
		//保存阅读时间
		getActivity().getSharedPreferences("LOGIN", Activity.MODE_PRIVATE).edit().putString("readtime", AppUtils.getCurrentTime()).commit();
		ImageButton back = (ImageButton) view.findViewById(R.id.gonggaoBackButton);
		// The first request is for page 0. loading is not set for it, but the footer stays hidden
		// until a response shows it.
		DriverApi.getInstance().getPushList(getActivity(),pageIndex+"",this);
		footLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// rotaterepeat keeps turning the footer image, so it is cleared here.
		if(footProgress != null){
			footProgress.clearAnimation();
		}
	}

}
