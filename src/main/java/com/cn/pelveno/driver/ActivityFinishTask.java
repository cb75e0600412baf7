/*
 * Timer task that finishes the held activity when the timer fires, which happens on the timer's
 * own thread.
 */
package com.cn.pelveno.driver;

import java.util.TimerTask;

class ActivityFinishTask extends TimerTask {
	final FragmentBase_Activity activity;

	ActivityFinishTask(FragmentBase_Activity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
