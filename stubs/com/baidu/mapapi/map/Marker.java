/* Stand-in for the Baidu map SDK's Marker: an icon standing on a point of the map (its bottom
   middle on the point), or a plain dot when it has no icon. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private static final float DOT_RADIUS = 8;

    private final LatLng position;
    private final Bitmap icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Marker(LatLng position, Bitmap icon) {
        this.position = position;
        this.icon = icon;
        paint.setColor(0xFFE53935);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (position == null) {
            return;
        }
        Point point = projection.toScreenLocation(position);
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
        } else {
            canvas.drawCircle(point.x, point.y, DOT_RADIUS, paint);
        }
    }
}
