/* Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route, as the points it
   passes from start to end. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

    private final List<LatLng> points;

    DrivingRouteLine(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** The route's points, start first and end last. */
    public List<LatLng> getPoints() {
        return points;
    }
}
