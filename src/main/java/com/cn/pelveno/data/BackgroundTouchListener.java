package com.cn.pelveno.data;

import android.view.MotionEvent;
import android.view.View;

class BackgroundTouchListener implements View.OnTouchListener {

	private final int pressedBackground;
	private final int releasedBackground;
	
	BackgroundTouchListener(int pressedBk, int releasedBk) {
		pressedBackground = pressedBk;
		releasedBackground = releasedBk;
	}

	@Override
	public boolean onTouch(View v,MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(pressedBackground);
		} else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {// 恢复原背景
			v.setBackgroundResource(releasedBackground);
		}
		// Returning false leaves the event unconsumed, so the view's own click listener still runs
		// after the background is swapped.
		return false;
	}

}
