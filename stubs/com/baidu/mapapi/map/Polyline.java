/* Stand-in for the Baidu map SDK's Polyline: a line through points of the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Polyline(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        // Colour and width are fixed here, whereas the SDK takes them from PolylineOptions.
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        for (int i = 1; i < points.size(); i++) {
            Point from = projection.toScreenLocation(points.get(i - 1));
            Point to = projection.toScreenLocation(points.get(i));
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
        }
    }
}
