/*
 * Shows a map fragment that is centred on a fixed point and draws one marker per driver from a
 * JSON array delivered to onStatusUpdate. onCreateView builds the map and inflates two detached
 * marker templates. It also starts a LocationClient that reports every five seconds through a
 * DriverLocationListener built with this fragment. onStatusUpdate fills the matching template for
 * each driver, renders it to a bitmap, adds it as an overlay and then stops the location client.
 */
package com.cn.pelveno.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driver_Map extends BaseFragment {
	
	private MapView mapView;
	/**
	 * Template for drivers whose dstatus_one is "1". onStatusUpdate rewrites its text for each
	 * such driver and snapshots it into that driver's marker bitmap, so one instance serves all of
	 * them.
	 */
	private View driverIconView;
	/**
	 * Template for every other status, reused the same way as driverIconView.
	 */
	private View undriverIconView;

	private LocationClient locationClient;
	private DriverLocationListener locationListener;
	
	/**
	 * 是否是第一次定位
	 */
	boolean firstLocate = true;
	BaiduMap baiduMap;
	TextView addressText;
	
	
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}


	public void onDestroy() {
		super.onDestroy();	
		// The location layer is switched off and the client stopped only when both were created.
		// The client is stopped only if it is still running, because onStatusUpdate may already
		// have stopped it.
		if(null!=baiduMap&&null!=locationClient){
			baiduMap.setMyLocationEnabled(false);
			if(locationClient.isStarted()){
				locationClient.stop();
			}
		}
		
		mapView.onDestroy();
		mapView = null;
	}
	
	
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_map, container, false);
		// Inflated with no parent, so these layouts stay detached; in this class they are only
		// rendered to bitmaps.
		driverIconView = inflater.inflate(R.layout.mapiconlayout, null);
		undriverIconView = inflater.inflate(R.layout.unmapiconlayout, null);
		mapView = (MapView) view.findViewById(R.id.mapView);
		addressText = (TextView) view.findViewById(R.id.setAddress);
		//设置地图默认不显示缩放比例控件
		mapView.showZoomControls(false);
		addressText.setText("加载中..");
		baiduMap = mapView.getMap();
		// Zoom 15 is applied first and the camera then animates to the coordinate below, so the
		// first view shows that point at that zoom.
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(15);
		//开启地图的定位图层
		baiduMap.setMyLocationEnabled(true);
		//修改为地图状态
		baiduMap.setMapStatus(statusUpdate);
		
		LatLng point = new LatLng(31.298886, 120.585316);
		//移动到该点的动画效果
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(update);
		
		// 定位初始化
		locationClient = new LocationClient(getActivity());
		locationListener = new DriverLocationListener(this);
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		//设置定位的相关参数
		LocationClientOption option = new LocationClientOption();
		//打开GPS
		option.setOpenGps(true);
		//设置坐标类型
		option.setCoorType("bd09ll");
		//设置是否需要方向结果
		option.setNeedDeviceDirect(false);
		option.setScanSpan(5000); // 每5秒定位一次
		option.setAddrType("all");
		locationClient.setLocOption(option);
		
		// Started only if not already running; onStatusUpdate and onDestroy stop it again.
		if(!locationClient.isStarted()){
			locationClient.start();
		}
		
		return view;
	}
	
	@Override
	public void onStatusUpdate(int requestCode, String json) {
		super.onStatusUpdate(requestCode, json);
		
		TextView driverNametext = (TextView) driverIconView.findViewById(R.id.driverNametext);
		TextView jodnumtext = (TextView) driverIconView.findViewById(R.id.jodnumtext);
		
		TextView unDrivertext = (TextView) undriverIconView.findViewById(R.id.undriverNametext);
		TextView unJodnumtext = (TextView) undriverIconView.findViewById(R.id.unjodnumtext);
		
		try {
			LatLng latLng;
			JSONArray jsonArray = new JSONArray(json);
			// Markers are added only while the fragment is attached; otherwise the parsed array is
			// ignored.
			if (null != jsonArray && isAdded()) {
				for(int x=0;x<jsonArray.length();x++){
					JSONObject driverJson = jsonArray.getJSONObject(x);
					// Coordinates arrive as strings. A missing key throws JSONException and a
					// non-numeric value throws NumberFormatException; either one ends the loop for
					// the remaining drivers, while markers already added stay on the map.
					latLng = new LatLng(Double.valueOf(driverJson.getString("new_latitude")), Double.valueOf(driverJson.getString("new_lonitude")));
					// The first character of the name plus 师傅; a name starting with A shows "A师傅",
					// an empty name only "师傅".
					String driverName = driverJson.getString("driver_name");
					String surname = driverName.isEmpty() ? "" : driverName.substring(0,1);
					if(driverJson.getString("dstatus_one").equals("1")){
						driverNametext.setText(surname+"师傅");
						jodnumtext.setText(driverJson.getString("driver_account"));
						// The template is rendered after its text is set, so each bitmap carries
						// that driver's name and account.
						BitmapDescriptor drawable = BitmapDescriptorFactory.fromBitmap(AppUtils.createViewBitmap(driverIconView));
						OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(drawable);
						baiduMap.addOverlay(overlayOptions);
						drawable.recycle();
					}else{
						unDrivertext.setText(surname+"师傅");
						unJodnumtext.setText(driverJson.getString("driver_account"));
						BitmapDescriptor drawable = BitmapDescriptorFactory.fromBitmap(AppUtils.createViewBitmap(undriverIconView));
						OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(drawable);
						baiduMap.addOverlay(overlayOptions);
						drawable.recycle();
					}
				}
			}

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}

		// Reached whether parsing succeeded or failed, so periodic locating ends after any status
		// update.
		if (null != locationClient&&locationClient.isStarted()) {
			locationClient.stop();
		}

	}

	public void onClick(View v) {
		super.onClick(v);

	};

	public void onStatusReset(int requestCode, String error) {
		super.onStatusReset(requestCode, error);
	};


}
