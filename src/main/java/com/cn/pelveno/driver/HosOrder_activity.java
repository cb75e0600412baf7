/*
 * Fragment that shows a driver's finished orders in two tabs, today and month, by swapping one of
 * two list views into a single frame. Each tab builds its view and adapter and sends its first
 * request only the first time it is shown; later switches just reattach the cached view. Server
 * replies arrive in onStatusUpdate, which parses a JSON array and appends each element to the list
 * behind that tab's adapter. The month tab pages: a footer tap increments page and requests it,
 * the loading flag blocks overlapping taps, and onStatusReset steps page back when that request
 * fails.
 */
package com.cn.pelveno.driver;

import android.os.Bundle;
import android.support.percent.PercentLinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.pelveno.adapter.OrderListAdapter;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.UiHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class HosOrder_activity extends BaseFragment {

    private Button todayButton;
    private Button monthButton;
    private ImageButton backButton;

    private FrameLayout contentLayout;

    private View todayView;
    private View monthView;
    private View footView;

    private ListView todayList;
    private ListView monthList;
    /**
     * Backing lists handed to the adapters; replies append to them in place and nothing here
     * clears them, so after notifyDataSetChanged the adapters show every page received so far.
     */
    private ArrayList todayOrders = new ArrayList();
    private ArrayList monthOrders = new ArrayList();

    private JSONArray todayJson;
    private JSONArray monthJson;

    private OrderListAdapter todayAdapter;
    private OrderListAdapter monthAdapter;

    private PercentLinearLayout footLayout;
    private ImageView footProgress;
    private TextView moreText;
    /**
     * Month page index, 0 for the first request and incremented before each load-more request;
     * after a failed load-more it is stepped back, so it names the last page that loaded.
     */
    private int page = 0;
    /**
     * hasMore is cleared once a page comes back short or empty; loading is set only by footer taps
     * and cleared by the reply or the failure. Both gate the footer click.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    private Animation rotateAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hosorder_layout, container, false);

        contentLayout = (FrameLayout) rootView.findViewById(R.id.hosFrameLayout);
        todayButton = (Button) rootView.findViewById(R.id.todayButton);
        monthButton = (Button) rootView.findViewById(R.id.monthButton);
        backButton = (ImageButton) rootView.findViewById(R.id.hosback);
        // One shared repeating rotation for the footer spinner; the linear interpolator keeps its
        // speed even through each turn.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotaterepeat);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        // The fragment handles clicks for all three buttons and the footer itself, dispatched by
        // view id in onClick.
        todayButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Today is the default tab, so its request goes out as soon as the view is created.
        showTodayOrders();
        return rootView;
    }

    private void showTodayOrders() {
        todayButton.setBackgroundResource(R.drawable.wd_today_in);
        monthButton.setBackgroundResource(R.drawable.wd_month_on);
        // Null only on first display, so the list is built and the request sent once; switching
        // tabs back and forth never refetches.
        if (todayView == null) {
            UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取数据...");
            todayAdapter = new OrderListAdapter(getActivity(), todayOrders);
            todayView = getActivity().getLayoutInflater().inflate(R.layout.todayorder_layout, null);
            todayList = (ListView) todayView.findViewById(R.id.todayList);
            todayList.setAdapter(todayAdapter);
            DriverApi.getInstance().queryOrderFinished(getActivity(), this);
        }
        // Clearing first also detaches the view about to be re-added, which addView would
        // otherwise reject because it still has a parent.
        contentLayout.removeAllViews();
        contentLayout.addView(todayView);
    }

    private void showMonthOrders() {
        todayButton.setBackgroundResource(R.drawable.wd_today_on);
        monthButton.setBackgroundResource(R.drawable.wd_month_in);
        if (monthView == null) {
            UiHelper.getInstance().showLoadingDialog(getActivity(), "正在获取数据...");
            monthAdapter = new OrderListAdapter(getActivity(), monthOrders);
            monthView = getActivity().getLayoutInflater().inflate(R.layout.monthorder_layout, null);
            monthList = (ListView) monthView.findViewById(R.id.monthList);
            monthList.setAdapter(monthAdapter);
            // Footer row with a spinner and a label; its inner layout with id footlayout, not the
            // whole row, is the click target that drives paging.
            footView = getActivity().getLayoutInflater().inflate(R.layout.list_foot_layout, null);
            footLayout = (PercentLinearLayout) footView.findViewById(R.id.footlayout);
            footProgress = (ImageView) footView.findViewById(R.id.foot_pb);
            moreText = (TextView) footView.findViewById(R.id.moreText);
            moreText.setText("点击加载更多");
            footProgress.setVisibility(View.INVISIBLE);
            monthList.addFooterView(footView);
            footLayout.setOnClickListener(this);
            // The first month request uses page 0 without setting loading, so if it fails
            // onStatusReset leaves page unchanged.
            DriverApi.getInstance().getMonthOrders(getActivity(), page, this);
        }
        contentLayout.removeAllViews();
        contentLayout.addView(monthView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStatusUpdate(int urlId, String result) {
        // Replies are matched by request id; any other id is left to the base class.
        super.onStatusUpdate(urlId, result);
        switch (urlId) {
            case 1002003:
                // A null parse result leaves the today list as it was; otherwise each element is
                // appended and the adapter refreshed.
                todayJson = LostOrderCache.getInstance().parseJsonArray(result);
                if (todayJson != null) {
                    for (int i = 0; i < todayJson.length(); i++) {
                        todayOrders.add(LostOrderCache.getInstance().getJsonObject(todayJson, i));
                    }
                    todayAdapter.notifyDataSetChanged();
                }
                break;
            case 4001002:
                // Cleared before parsing so the next footer tap is accepted whatever this reply
                // holds.
                loading = false;
                if (footProgress != null)
                    footProgress.clearAnimation();
                monthJson = LostOrderCache.getInstance().parseJsonArray(result);
                // Null with nothing loaded yet is treated as a data error; null after earlier
                // pages just ends paging and shows the end-of-data text.
                if (monthJson == null) {
                    if (monthOrders.size() == 0)
                        Toast.makeText(getActivity(), "数据异常，请重启APP", Toast.LENGTH_SHORT).show();
                    else {
                        hasMore = false;
                        moreText.setText("没有更多数据");
                        footLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // a page shorter than 10 entries means there is nothing more to load
                    if (monthJson.length() < 10) {
                        hasMore = false;
                        // The size check runs before this page is appended. Example: a first page
                        // of 7 gives 7 < 10 with an empty list, so the footer is hidden; a later
                        // page of 3 after 20 loaded keeps the footer visible with the end-of-data
                        // text.
                        if (monthOrders.size() > 0) {
                            moreText.setText("没有更多数据");
                            footLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreText.setText("点击加载更多");
                            footLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Ten or more entries means another page may exist, so the footer offers
                        // loading again.
                        hasMore = true;
                        moreText.setText("点击加载更多");
                        footLayout.setVisibility(View.VISIBLE);
                    }
                    // Rows are appended after the footer state is set, so earlier pages stay in
                    // place and new rows appear above the footer.
                    for (int i = 0; i < monthJson.length(); i++) {
                        monthOrders.add(LostOrderCache.getInstance().getJsonObject(monthJson, i));
                    }
                    monthAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onStatusReset(int urlId, String error) {
        super.onStatusReset(urlId, error);
        // A failed load-more frees the footer, and the next tap asks for the same page again.
        if (urlId == 4001002 && loading) {
            loading = false;
            page--;
            footProgress.clearAnimation();
            moreText.setText("点击加载更多");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hosback:
                // Back replaces this fragment with a new Driver_More in the main child container.
                Driver_More driver_more = new Driver_More();
                Navigator.getInstance().replaceFragment(getActivity(), driver_more, R.id.mainlayoutchild);
                break;
            case R.id.todayButton:
                showTodayOrders();
                break;
            case R.id.monthButton:
                showMonthOrders();
                break;
            case R.id.footlayout:
                // Taps are ignored while a request is in flight or after the last page, so page
                // cannot run ahead of what has loaded.
                if (hasMore && !loading) {
                    loading = true;
                    footProgress.startAnimation(rotateAnimation);
                    moreText.setText("加载中...");
                    // Example: after page 0 loaded 10 entries, a tap sets page to 1 and requests
                    // it; if that fails, onStatusReset returns page to 0 and the next tap asks for
                    // 1 again.
                    page++;
                    DriverApi.getInstance().getMonthOrders(getActivity(), page, this);
                }
                break;
            default:
                break;
        }
    }
}
