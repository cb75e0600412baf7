package com.cn.pelveno.driver;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

/**
 * The driving route from the driver to the customer, drawn on Driver_GetOrder's map.
 */
class RouteOverlay extends DrivingRouteOverlay {
	final Driver_GetOrder fragment;

	RouteOverlay(Driver_GetOrder fragment, BaiduMap baiduMap) {
		super(baiduMap);
		this.fragment = fragment;
	}
}
