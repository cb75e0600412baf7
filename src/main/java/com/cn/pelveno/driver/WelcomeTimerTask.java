/*
 * Timer task that starts Login_Activity from the welcome activity and then finishes the welcome
 * activity, so back does not return to it.
 */
package com.cn.pelveno.driver;

import android.content.Intent;

import java.util.TimerTask;

class WelcomeTimerTask extends TimerTask {
	final Welcome_Activity welcomeActivity;

	WelcomeTimerTask(Welcome_Activity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	public void run() {
		Intent intent = new Intent(welcomeActivity, Login_Activity.class);
		welcomeActivity.startActivity(intent);
		welcomeActivity.finish();
	}

}
