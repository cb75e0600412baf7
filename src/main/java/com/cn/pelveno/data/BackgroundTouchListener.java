/*
 * Swaps a view's background resource while it is pressed, and restores the released resource when
 * the touch ends or is cancelled.
 */
package com.cn.pelveno.data;

import android.view.MotionEvent;
import android.view.View;

class BackgroundTouchListener implements View.OnTouchListener {

	private final int pressedBackground;
	private final int releasedBackground;
	
	BackgroundTouchListener(int pressed, int released) {
		pressedBackground = pressed;
		releasedBackground = released;
	}

	@Override
	public boolean onTouch(View v,MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(pressedBackground);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {// 恢复原背景
			v.setBackgroundResource(releasedBackground);
		}
		// Returning false leaves the event unconsumed, so the view's own click and long-press
		// handling still run.
		return false;
	}

}
