/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre, of its zoom,
   or of both so that a span of coordinates fills the view. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLng southwest;
    private final LatLng northeast;

    /** A null target or a NaN zoom leaves that part as it is; the corners fit a span. */
    MapStatusUpdate(LatLng target, float zoom, LatLng southwest, LatLng northeast) {
        this.target = target;
        this.zoom = zoom;
        this.southwest = southwest;
        this.northeast = northeast;
    }

    void applyTo(BaiduMap map) {
        if (target != null) {
            map.setTarget(target);
        }
        if (!Float.isNaN(zoom)) {
            map.setZoom(zoom);
        }
        if (southwest != null && northeast != null) {
            fitSpan(map);
        }
    }

    private void fitSpan(BaiduMap map) {
        map.setTarget(new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2));
        double spanLat = Math.abs(northeast.latitude - southwest.latitude);
        double spanLng = Math.abs(northeast.longitude - southwest.longitude);
        if (spanLat == 0 && spanLng == 0) {
            return;
        }
        int width = map.getWidth() > 0 ? map.getWidth() : 256;
        int height = map.getHeight() > 0 ? map.getHeight() : 256;
        // A fifth more than the span, so that the points do not sit on the edges.
        double degreesPerPixel = 1.2 * Math.max(spanLng / width, spanLat / height);
        double fitted = Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2);
        map.setZoom((float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitted)));
    }
}
