/*
 * Draws a rounded horizontal progress bar: a grey track across the full width, then a filled part
 * whose width follows progress divided by maximum. onMeasure captures the width and height, and
 * onDraw reuses them. With a maximum of zero only the track is drawn. setProgress redraws the bar,
 * but setMaxProgress does not.
 */
package com.cn.pelveno.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class MyDownLoadView extends View {

	private Paint BgPaint;
	private float Progress;
	private float MaxProgress;
	private float Ratio;
	private int Width;
	private int Height;
	
    /**
     * Rounds away from zero, so 15 dp at density 1.5 gives 22.5 + 0.5, which truncates to 23 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }
    
    public MyDownLoadView(Context context) {
        super(context);
        initPaint();
    }

    public MyDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyDownLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    private void initPaint() {
    	BgPaint = new Paint();
    	BgPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        BgPaint.setColor(Color.parseColor("#D8D8D8"));
		// A corner radius of half the height gives the bar pill-shaped ends.
		canvas.drawRoundRect(new RectF(2, 2, Width - 2, Height - 2),Height/2,Height/2, BgPaint);
		
        if(MaxProgress == 0){
        	return;
        }else{
        	// For example, progress 30 of a maximum of 120 gives 0.25, and on a 400 px view the
        	// blue fill ends at 398 * 0.25 = 99.5.
        	Ratio = Progress/MaxProgress;
        	BgPaint.setColor(Color.parseColor("#CECECE"));
    		// This slightly larger, darker shape sits under the blue fill and forms a one-pixel
    		// edge around it.
    		canvas.drawRoundRect(new RectF(1, 1, (Width - 1)*Ratio, Height - 1),Height/2,Height/2, BgPaint);
    		
    		BgPaint.setColor(Color.parseColor("#58A5DD"));
    		canvas.drawRoundRect(new RectF(2, 2, (Width - 2)*Ratio, Height - 2),Height/2,Height/2, BgPaint);
        }
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int Default_Width=0;
        int Default_Height=dpToPx(15);
        
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // Under AT_MOST or EXACTLY the bar takes all the width offered; an unspecified width gives
        // 0.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
            Width = widthSpecSize;
        } else {
            Width = Default_Width;
        }

        // Only an exact height is honoured; any other mode makes the bar 15 dp tall.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
        	Height = heightSpecSize;
        } else {
        	Height = Default_Height;
        }
        
        setMeasuredDimension(Width, Height);
    }
    
    public void setMaxProgress(float max){
    	this.MaxProgress = max;
    }
    
    public void setProgress(float progress){
    	this.Progress = progress;
    	invalidate();
    }
    
}
