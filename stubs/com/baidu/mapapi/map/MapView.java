/* Stand-in for the Baidu map SDK's MapView: a plain View that keeps its BaiduMap, draws the
   map's overlays on a plain background, pans the map when dragged and passes touches to the
   map's OnMapTouchListener. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private static final int BACKGROUND = 0xFFEDEAE2;

    private final BaiduMap map;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map draws no zoom controls, shown or not. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing to resume: the view draws only when asked. */
    public void onResume() {
    }

    /** Nothing to pause. */
    public void onPause() {
    }

    /** Nothing to free. */
    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onShown);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.getOverlays()) {
            overlay.draw(canvas, map.getProjection());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                map.panBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        map.onTouch(event);
        return true;
    }
}
