/* Stand-in for the Baidu map SDK's Projection: converts between screen pixels and LatLng with
   a fixed linear scale around the map's current centre, which stands at the middle of the
   view. At zoom z one pixel spans 360 / (256 * 2^z) degrees both ways. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = degreesPerPixel(map.getZoom());
        LatLng centre = map.getTarget();
        return new LatLng(centre.latitude - (point.y - map.getHeight() / 2.0) * scale,
                centre.longitude + (point.x - map.getWidth() / 2.0) * scale);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = degreesPerPixel(map.getZoom());
        LatLng centre = map.getTarget();
        return new Point(
                (int) Math.round(map.getWidth() / 2.0 + (latLng.longitude - centre.longitude) / scale),
                (int) Math.round(map.getHeight() / 2.0 - (latLng.latitude - centre.latitude) / scale));
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }
}
