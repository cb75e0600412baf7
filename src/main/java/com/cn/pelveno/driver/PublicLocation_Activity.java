/*
 * Lets the user pick a place on a Baidu map that moves under a fixed center icon, listing nearby
 * places below it. onCreate sets up the map, a LocationHelper, a GeoCoder and a PoiSearch, then
 * starts locating. onLocation moves the map to the fix, stops the helper and reverse geocodes the
 * point. Reverse geocode and POI search results both refill the shared poiNames and poiAddresses
 * lists that back the result adapter. execute measures the center icon once and stores the
 * projection and icon size that both map moves here pass to AppUtils.getOffsetLatLng.
 */
package com.cn.pelveno.driver;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cn.pelveno.adapter.SearchAdapter;
import com.cn.pelveno.data.ActivityStack;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.location.LocationHelper;

import java.util.ArrayList;

/**
 * 公共位置选择
 */
@SuppressLint("InflateParams")
public class PublicLocation_Activity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, TaskAction {

	private MapView mapView;
	private ImageButton backButton, locationButton;
	private ListView resultList;
	/**
	 * True from a refresh tap until the next fix reaches onLocation; it blocks a second start in
	 * the meantime.
	 */
	private boolean locating = false;
	private BaiduMap baiduMap;
	private Animation rotateAnimation;
	GeoCoder geoCoder;
	TaskAction callback;
	PoiSearch poiSearch;
	ImageView centerIcon;
	LatLng currentLatLng;
	private SearchAdapter resultAdapter;
	/**
	 * Parallel with poiAddresses: index i of each list describes the same place. Both are cleared
	 * and refilled together and shared with resultAdapter.
	 */
	ArrayList<String> poiNames = new ArrayList<String>();
	private ArrayList poiAddresses = new ArrayList();
	/**
	 * centerX and centerY stay 0 until execute measures the icon, and that pair of zeros is how
	 * execute tells it has not yet run.
	 */
	private int iconWidth, iconHeight, centerX, centerY;
	EditText searchEdit;
	Projection projection;
	AnimationDrawable markerAnimation;
	ViewTreeObserver viewTreeObserver;
	Point centerPoint;
	LocationHelper locator;

	@Override
	public void execute() {
		// The body runs only while both coordinates are still 0, so once a laid-out icon has been
		// measured, later calls skip it.
		if (centerX == 0 && centerY == 0) {
			projection = baiduMap.getProjection();
			// iconWidth and iconHeight hold the center icon's size, not the map's. The same values
			// are passed to getOffsetLatLng.
			iconWidth = centerIcon.getWidth();
			iconHeight = centerIcon.getHeight();
			// centerPoint is the icon's bottom middle. With a left of 500 and a width of 60,
			// centerX is 530, and centerY is the icon's bottom edge.
			centerX = centerIcon.getLeft() + iconWidth / 2;
			centerY = centerIcon.getBottom();
			centerPoint = new Point(centerX, centerY);
		}
	}

	@Override
	public void onLocation(BDLocation location) {
		super.onLocation(location);
		currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		// The fix is shifted by getOffsetLatLng, using the stored projection and icon size, before
		// the map moves. The reverse geocode uses the unshifted point.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(AppUtils.getOffsetLatLng(currentLatLng, projection, iconWidth, iconHeight));
		baiduMap.animateMapStatus(update);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
        locationButton.clearAnimation();
        locationButton.setBackgroundResource(R.drawable.wd_location_btn);
        // The helper is stopped after each fix, so a new fix needs another start, which the
        // refresh button gives.
        locator.stop();
		locating = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.locationBackImageButton:
			this.finish();
			break;
		case R.id.locationFlush:
			// A tap while a fix is pending does nothing. Otherwise the button swaps to a spinning
			// image until onLocation restores it.
			if (!locating) {
				locating = true;
				locationButton.setBackgroundResource(R.drawable.wd_rand);
				locationButton.startAnimation(rotateAnimation);   //设置动画
				locator.start();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		callback = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.location_layout);
		centerIcon = (ImageView) findViewById(R.id.iconImage);
		backButton = (ImageButton) findViewById(R.id.locationBackImageButton);
		locationButton = (ImageButton) findViewById(R.id.locationFlush);
		searchEdit = (EditText) findViewById(R.id.locationEditText);
		mapView = (MapView) findViewById(R.id.locationMapView);
		baiduMap = mapView.getMap();
		locator = new LocationHelper();
		locator.startLocating(this, baiduMap, 5000, this);
		resultList = (ListView) findViewById(R.id.locationList);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// The adapter holds the same two lists, so the search callbacks only refill them and
		// notify.
		resultAdapter = new SearchAdapter(this, poiAddresses, poiNames);
		resultList.setAdapter(resultAdapter);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		
		centerIcon.setBackgroundResource(R.anim.mapview_image_list);
		markerAnimation = (AnimationDrawable) centerIcon.getBackground();
		// One-shot makes the icon's frame animation play once and stop on its last frame instead
		// of looping.
		markerAnimation.setOneShot(true);
        
		mapView.showZoomControls(false);
		// Zoom level 13 is set at once, without animation, before any fix arrives.
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(13);
		baiduMap.setMapStatus(update);
		baiduMap.setMyLocationEnabled(true);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		// Requests the first fix, which onLocation uses to center the map and fill the list.
		locator.start();
		backButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnItemClickListener(new LocationItemClickListener(this));
		baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
		baiduMap.setOnMapTouchListener(new MapTouchListener(this));
		ActivityStack.otherActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		// The helper is released first, then the my-location layer is turned off and the map view
		// destroyed. The view is nulled, matching the null checks in onPause and onResume. The
		// search objects are destroyed before super.
		locator.release();
		if(baiduMap != null){
			baiduMap.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		geoCoder.destroy();
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On success the map moves as in onLocation, then a reverse geocode refills the list. On
		// failure only a toast is shown, and the list is left as it was.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，位置获取异常,请检查您输入的地址", Toast.LENGTH_LONG).show();
		} else {
			currentLatLng = result.getLocation();
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(AppUtils.getOffsetLatLng(currentLatLng, projection, iconWidth, iconHeight));
			baiduMap.animateMapStatus(update);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {   //模糊查询
		poiNames.clear();
		poiAddresses.clear();
		// The lists are cleared first, so a failure leaves the list empty. Only a null result or
		// RESULT_NOT_FOUND shows the toast; other errors fall through and add whatever getAllPoi
		// returns.
		if (result == null|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
		} else {
			if (result.getAllPoi() != null) {
				for (PoiInfo info : result.getAllPoi()) {
					poiNames.add(info.name);
					poiAddresses.add(info.address);
				}
			}
		}
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {   //逆地理编码
		poiNames.clear();
		poiAddresses.clear();
		// A null result or any error leaves both lists empty, with no message.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getPoiList() != null) {
				for (PoiInfo info : result.getPoiList()) {
					poiNames.add(info.name);
					poiAddresses.add(info.address);
				}
			}
		}
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// The map view's lifecycle is forwarded only while it exists.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
