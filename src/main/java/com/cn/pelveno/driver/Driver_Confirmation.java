/*
 * Presents a new order offer full-screen over the lock screen with a looping alarm, vibration and
 * a 30-second countdown. A Timer runs TickTask every second; onTick lowers countdown and posts to
 * SafeHandler, and onMessage redraws the time or, on expiry, stops ticking and queries orders.
 * Tapping accept freezes the countdown and calls DriverApi. A 1004001 reply is saved as order info
 * and then either opens FragmentBase_Activity with getOrder or requests a move, depending on
 * whether time remained. A 100010001 reply completes the move.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.pelveno.data.ActivityStack;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.handler.TickTask;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

import java.io.IOException;
import java.util.Timer;

public class Driver_Confirmation extends BaseActivity {

	private Vibrator vibrator;
	private MediaPlayer player;
	/**
	 * Seconds left to accept the order. onTick lowers it once per tick, and onMessage shows it as
	 * 00:SS.
	 */
	private int countdown = 30;
	/**
	 * Null once ticking has stopped through onClick, expiry or onDestroy; each of those cancels
	 * and nulls timer and tickTask together.
	 */
	private Timer timer;
	private TickTask tickTask;
	private SafeHandler handler;
	private TextView timeText;
	private String orderNum;
	/**
	 * Kept between failures, so a failure code not handled in onStatusReset shows the last message
	 * set, which is null before any handled failure.
	 */
	private String errorMessage;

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
		setContentView(R.layout.confirm_acti);
		ActivityStack.finishActivities();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		player = new MediaPlayer();
		Button button = (Button) findViewById(R.id.Iagree);
		AppUtils.setButtonSelector(button, R.drawable.wd_getorderback_in,
				R.drawable.wd_getorderback_on);
		button.setOnClickListener(this);
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);

		// The player built above is released here and replaced, so only this second instance is
		// used afterwards.
		player.release();
		player = new MediaPlayer();

		try {
			player.setDataSource(Driver_Confirmation.this, notification);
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
		// At zero alarm volume the offer appears silently, but the countdown below still runs.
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
			vibrator.vibrate(new long[] { 1000, 2000, 1000, 2000, 1000 }, 0);
		}
		handler = new SafeHandler(this, this);
		tickTask = new TickTask(this, 0);
		timer = new Timer();
		timeText = (TextView) findViewById(R.id.jiedanText);
		// 30 shows as "00:30". onMessage pads single digits, so 9 shows as "00:09".
		timeText.setText("00:" + countdown);
		// The delay is 0, so the first tick runs at once: countdown becomes 29 and the text shows
		// 00:29 almost immediately, and later ticks follow every 1000 ms.
		timer.schedule(tickTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		UiHelper.getInstance().showLoadingDialog(this, "正在获取数据...");
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		vibrator.cancel();
		// Stopping the timer here freezes countdown. onStatusUpdate later uses that value to
		// decide whether the order is accepted or moved.
		if (timer != null) {
			timer.cancel();
			timer = null;
			tickTask.cancel();
			tickTask = null;
		}
		orderNum = PrefsManager.getInstance().getString(this, "orderinfo",
				"order_num", "");
		DriverApi.getInstance().getDriverOp(this, this);
		
		// Only an empty or "1" order number adds the order query; any other stored number gets the
		// getDriverOp call alone.
		if (orderNum.equals("") || orderNum.equals("1")) {
			DriverApi.getInstance().queryOrders(this, this);
		}
		
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		// At zero (or below, when the timer ticked again before this message) the offer has
		// expired: ticking stops, isGetPushMessage is cleared, and orders are queried again so the
		// order can be transferred. The timer is null after that, so it happens once.
		if (countdown <= 0 && timer != null) {
			// Without this the text would stay at 00:01, the last value the countdown branch drew.
			timeText.setText("00:00");
			timer.cancel();
			timer = null;
			tickTask.cancel();
			tickTask = null;
			PrefsManager.getInstance().putBoolean(this, "orderinfo",
					"isGetPushMessage", false);
			UiHelper.getInstance().showLoadingDialog(this, "正在转移订单...");
			DriverApi.getInstance().queryOrders(this, this);
		} else if (countdown > 0) {
			// 10 is the smallest value that needs no zero padding.
			if (countdown >= 10) {
				timeText.setText("00:" + countdown);
			} else {
				timeText.setText("00:0" + countdown);
			}
		}
	}

	@Override
	public void onTick(int what) {
		super.onTick(what);
		// Only the counter changes here. The TextView is updated in onMessage through the
		// handler.
		countdown--;
		// TimerTask runs on the Timer's own thread, so the view update is posted through the
		// handler rather than done here.
		handler.sendMessage(new Message());
	}

	@Override
	public void onStatusUpdate(int what, String json) {
		super.onStatusUpdate(what, json);
		// A null reply for any request code stops here with the toast, before the switch is
		// reached.
		if (json == null) {
			Toast.makeText(this, "数据异常，请重启APP，到找回订单获取订单信息",
					Toast.LENGTH_SHORT).show();
			return;
		}
		switch (what) {
		case 1004001:
			// A tap after the last tick but before onMessage runs freezes countdown at 0, so even
			// that accepted tap takes this move path. If saving fails on this path, no message is
			// shown and no move is requested.
			if (countdown <= 0) {
				if (PrefsStore.getInstance().saveOrderInfo(this, json)) {
					DriverApi.getInstance().moveOrder(this, this);
				}
			} else {
				if (PrefsStore.getInstance().saveOrderInfo(this, json)) {
					Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class,
							"getOrder");
				} else {
					Toast.makeText(this, "订单数据异常,请重新点击接单按钮。若依然异常请重启APP！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// After a move, the order preferences are cleared and the time from
		// AppUtils.getCurrentDateTime() is kept in LostOrderCache before the app returns to the main
		// screen.
		case 100010001:
			PrefsStore.getInstance().clearPreferences(this, "orderinfo", Context.MODE_PRIVATE);
			LostOrderCache.getInstance().saveLostOrder(AppUtils.getCurrentDateTime(),
					this);
			Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class,
					"LOGIN");
			break;

		default:
			break;
		}
	}

	@Override
	public void onStatusReset(int what, String json) {
		super.onStatusReset(what, json);
		switch (what) {
		case 1004001:
			errorMessage = "网络异常,获取订单信息失败！";
			break;
		case 100010001:
			errorMessage = "网络异常，订单转移失败!";
			break;

		default:
			break;
		}
		// Shown for every code; for codes other than the two above it repeats whatever
		// errorMessage already held.
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "请接单后，处理完订单到司机端首页进行下班",
					Toast.LENGTH_SHORT).show();
			// Returning true stops the back key from closing the offer screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Each resource is guarded because onClick or expiry may already have stopped the sound
		// and nulled the timer; tickTask is non-null whenever timer is.
		UiHelper.getInstance().dismissDialog();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
			tickTask.cancel();
			tickTask = null;
		}
		super.onDestroy();
	}
}
