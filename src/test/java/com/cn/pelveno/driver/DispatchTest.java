/*
 * Tests how a pushed order is dispatched on the Phone base. A minute tick makes MyApplication poll
 * the server, and a status "2" opens exactly one Driver_Confirmation. That screen's alarm and
 * vibration then either end in acceptance, which opens the order, or the countdown runs out and
 * the order is moved and recorded as lost.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;
import com.peldetix.android.navi.PrefsManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DispatchTest extends Phone {
  // J17: one TIME_TICK reaches MyApplication's poll; status "2" opens one confirmation; accepting opens the order
  @Test
  public void dispatchedOrderIsConfirmedAndOpened() throws Exception {
    start("login");
    MyApplication my = (MyApplication) app;
    // Drains the activities started during login, so only those caused by the tick are counted
    // below.
    while (shadowOf(my).getNextStartedActivity() != null) {
    }
    my.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    // Gives the poll and its server round trip 6.5 s to finish.
    LaunchApp.settle(6500);
    List<Intent> started = new ArrayList<>();
    for (Intent i; (i = shadowOf(my).getNextStartedActivity()) != null; ) {
      started.add(i);
    }
    assertEquals(1, started.size());
    Intent next = started.get(0);
    assertEquals(Driver_Confirmation.class.getName(), next.getComponent().getClassName());
    assertTrue(PrefsManager.getInstance().getBoolean(my, "orderinfo", "isGetPushMessage", false));
    ((AudioManager) my.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(my, Settings.System.DEFAULT_ALARM_ALERT_URI),
        new ShadowMediaPlayer.MediaInfo());
    Activity c = Robolectric.buildActivity(Driver_Confirmation.class, next).setup().get();
    Vibrator v = (Vibrator) my.getSystemService(Context.VIBRATOR_SERVICE);
    assertTrue(shadowOf(v).isVibrating() && ((MediaPlayer) get(c, "player")).isPlaying());
    c.findViewById(R.id.Iagree).performClick();
    Activity o = LaunchApp.follow(c, 3000);
    // Accepting must stop the vibration.
    assertFalse(shadowOf(v).isVibrating());
    until(() -> frag(o, R.id.mainlayout) instanceof Driver_GetOrder);
    assertTrue(frag(o, R.id.mainlayout) instanceof Driver_GetOrder);
    assertEquals("D200", pref("orderinfo", "order_num"));
    assertEquals("1", order("D200", "driver"));
    // An accepted order leaves no lost-order record.
    assertEquals("", pref("LOSTORDER", "time"));
  }

  // J17 rule: the countdown shows 00:SS for 30 ticks; at zero the order is moved and recorded lost
  @Test
  public void countdownTimeoutMovesTheOrderAndRecordsItLost() throws Exception {
    Driver_Confirmation c = Robolectric.buildActivity(Driver_Confirmation.class).setup().get();
    ((Timer) get(c, "timer")).cancel();
    TextView time = c.findViewById(R.id.jiedanText);
    List<String> shown = new ArrayList<>();
    // The cap of 40 stops the loop if the display never reaches 00:00.
    while (!time.getText().toString().equals("00:00") && shown.size() < 40) {
      c.onTick(0);
      shadowOf(Looper.getMainLooper()).idle();
      shown.add(time.getText().toString());
    }
    // Expects 29 or 30 readings, none repeated, so each tick lowers the display by one second.
    // Two-digit formatting shows 00:09 right after 00:10.
    assertTrue(shown.size() >= 29 && shown.size() <= 30 && shown.size() == new HashSet<>(shown).size());
    assertEquals("00:09", shown.get(shown.indexOf("00:10") + 1));
    Activity m = LaunchApp.follow(c, 3000);
    // A timeout leads to an activity started with the LOGIN action.
    assertEquals("LOGIN", m.getIntent().getAction());
    assertEquals("moved", order("D200", "state"));
    assertEquals("", pref("orderinfo", "order_num"));
    // The lost-order record is a JSON object holding one entry.
    assertEquals(1, new JSONObject(pref("LOSTORDER", "time")).length());
  }
}
