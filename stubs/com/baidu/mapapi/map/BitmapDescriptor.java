/* Stand-in for the Baidu map SDK's BitmapDescriptor: an image for markers. Markers take the
   image when they are added, so the descriptor may be recycled right after. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /** Lets go of the image; markers already made from it keep theirs. */
    public void recycle() {
        bitmap = null;
    }
}
