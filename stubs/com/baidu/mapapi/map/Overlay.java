/* Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap that its MapView
   draws. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    Overlay() {
    }

    abstract void draw(Canvas canvas, Projection projection);
}
