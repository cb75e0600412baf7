/*
 * A text view that draws its text mirrored left to right by flipping the canvas around the view's
 * centre before the normal text drawing, then restoring the canvas afterwards.
 */
package com.cn.pelveno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only the drawn pixels are mirrored; measurement and layout are left to the base class.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 保存canvas的状态
        canvas.save();
        // x向左翻转
        canvas.scale(-1, 1
                , getWidth() / 2
                , getHeight() / 2);
        // draw text
        super.onDraw(canvas);
        // 恢复canvas的状态
        canvas.restore();
    }

}
