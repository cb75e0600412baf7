/*
 * Shows a full-screen alert, even over the lock screen, that the customer cancelled the order,
 * giving the reason from the orderinfo preference delewhy. On open it finishes the activities held
 * in ActivityStack.activities and, when the alarm volume is not zero, loops the default alarm
 * sound and a vibration pattern. The confirm button silences both, clears the stored order and
 * returns to FragmentBase_Activity with LOGIN.
 */
package com.cn.pelveno.driver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cn.pelveno.data.ActivityStack;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;

import java.io.IOException;

public class DeleOrder_Activity extends Activity implements View.OnClickListener {

	private OrderStore orderStore;
	private Vibrator vibrator;
	private MediaPlayer player;
	private TextView whyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.dele_acti);
		ActivityStack.finishActivities();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		player = new MediaPlayer();
		Button button = (Button) findViewById(R.id.ok_commint);
		AppUtils.setButtonSelector(button, R.drawable.wd_infocommint_in,
				R.drawable.wd_infocommint_on);
		button.setOnClickListener(this);
		whyText = (TextView) findViewById(R.id.deleWhy);
		whyText.setText("客户消单原由:\n "
				+ PrefsManager.getInstance().getString(this, "orderinfo",
						"delewhy", ""));
		orderStore = new OrderStore(this, "order", "orderinfo");

		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);

		// This new instance replaces the player created above, which is released, and only this
		// one is used afterwards.
		player.release();
		player = new MediaPlayer();

		try {
			player.setDataSource(DeleOrder_Activity.this, notification);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// With the alarm volume at zero, neither sound nor vibration starts, and the alert is only
		// visual.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.start();
			// The pattern alternates wait and vibrate times in milliseconds, starting with a wait;
			// repeat index 0 loops it until cancel().
			vibrator.vibrate(new long[] { 1000, 2000, 1000, 2000, 1000 }, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The player is not playing when the volume was zero, so stop() runs only while it plays;
		// release is left to onDestroy.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		vibrator.cancel();
		if (PrefsManager.getInstance().getBoolean(this, "orderinfo",
				"ISHASDATA", false)) {
			orderStore.clearOrders();
		}
		// This runs after ISHASDATA has been read, because clearing the orderinfo preferences also
		// removes that flag.
		PrefsStore.getInstance().clearPreferences(this, "orderinfo", Context.MODE_PRIVATE);
		Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class,
				"LOGIN");
	}

	@Override
	protected void onDestroy() {
		// Stops the sound if it is still playing and always releases the player, so the alarm ends
		// even when the activity closes without the button.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("tc", "请到司机页面进行下班！");
			// Returning true consumes the back key, so the default handler never finishes the
			// activity; the button is the way out.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
