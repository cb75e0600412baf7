/* Stand-in for the Baidu map SDK's driving route overlay helper: keeps a route and draws it on
   a BaiduMap as a line with a start and an end marker. Subclasses may give the markers' icons
   (getStartMarker, getTerminalMarker; null draws a plain dot) and handle marker clicks. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    /** Adds the route's line and its start and end markers to the map. */
    public void addToMap() {
        if (route == null || route.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = route.getPoints();
        map.addOverlay(new PolylineOptions().points(points));
        map.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
        map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(getTerminalMarker()));
    }

    /** Moves and zooms the map so that the whole route is in view. */
    public void zoomToSpan() {
        if (route == null || route.getPoints().isEmpty()) {
            return;
        }
        double south = Double.MAX_VALUE;
        double west = Double.MAX_VALUE;
        double north = -Double.MAX_VALUE;
        double east = -Double.MAX_VALUE;
        for (LatLng point : route.getPoints()) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLng(south, west), new LatLng(north, east)));
    }

    /** The start marker's icon; null draws a plain dot. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end marker's icon; null draws a plain dot. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Marker clicks are not handled here. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
