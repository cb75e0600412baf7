/*
 * Tests for TimerService, which counts online seconds for each work day, stores them in
 * WorkTimeStore and broadcasts them. Each test shifts the default time zone so the local clock
 * reads midday, then starts the service and cancels its Timer through reflection. After that, only
 * TimerTickTask runs called by hand move the count. tearDown destroys the service and restores the
 * saved time zone.
 */
package com.cn.pelveno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.data.WorkTimeStore;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final WorkTimeStore store = new WorkTimeStore(app, "time", "driverworktime");
  /**
   * This is read before the initializer below changes the zone, because field initializers run in
   * order; tearDown restores it.
   */
  private final TimeZone zone = TimeZone.getDefault();

  { // local midday, so that today's 07:00 has passed whatever the hour of the run
    // The offset is 12 minus the UTC hour. For example, at 20:00 UTC the offset is -8, so local
    // time is 12:00. Hours 0 to 23 give offsets from +12 to -11, all of which ZoneOffset accepts.
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
  }

  /**
   * This must come after the zone change so that now and day are taken in the shifted zone.
   */
  private final LocalDateTime now = LocalDateTime.now();
  private final String day = now.toLocalDate().toString();
  private ServiceController<TimerService> ctl;
  private TimerService service;

  private void start() throws Exception {
    ctl = Robolectric.buildService(TimerService.class).create();
    service = ctl.get();
    // The service's own Timer is cancelled so that ticks come only from the test.
    Field timer = TimerService.class.getDeclaredField("timer");
    timer.setAccessible(true);
    ((Timer) timer.get(service)).cancel();
    // cancel does not stop a tick that is already running, so the sleep lets such a tick finish
    // before the count is read.
    Thread.sleep(100);
  }

  @After
  public void tearDown() {
    ctl.destroy();
    TimeZone.setDefault(zone);
  }

  @Test // J28: the work day's stored seconds count on, are stored and broadcast
  public void secondsCountOnFromTheStoredWorkDay() throws Exception {
    store.insertWorkTime(day, 500);
    start();
    int base = service.driverTime;
    // One tick may have run before the Timer was cancelled, so the starting count is 500 or 501.
    assertTrue(base == 500 || base == 501);
    new TimerTickTask(service).run();
    new TimerTickTask(service).run();
    // Each tick adds one second and writes the total, so two ticks store base + 2.
    assertEquals(base + 2, store.getWorkTime(day));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    Intent last = sent.get(sent.size() - 1);
    assertEquals("com.peldetix.driver.onLineTime", last.getAction());
    assertEquals(base + 2, last.getIntExtra("time", -1));
  }

  @Test // J28: the daily alarm, at the next 07:00 (tomorrow's at midday), starts a new count; the work day begins at 07:00:00
  public void sevenOClockAlarmResetsTheCount() throws Exception {
    start();
    new TimerTickTask(service).run();
    assertEquals(service.driverTime, store.getWorkTime(day));
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // At local midday, today's 07:00 has passed, so the next alarm is tomorrow at 07:00 in the
    // default zone.
    assertEquals(now.toLocalDate().plusDays(1).atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
        alarm.triggerAtTime);
    assertEquals(24 * 3600 * 1000L, alarm.interval);
    alarms.fireAlarm(alarm);
    // Idling the main looper delivers the work the fired alarm posted, which resets the count.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, service.driverTime);
    assertEquals(day, service.workDate);
    new TimerTickTask(service).run();
    // The first tick after the reset stores 1 and replaces the earlier value for the same day.
    assertEquals(1, store.getWorkTime(day));
    // These two times mark the edge of the work day: one second before 07:00:00 is still the
    // previous day.
    assertFalse(AppUtils.isPastDayStart("06:59:59"));
    assertTrue(AppUtils.isPastDayStart("07:00:00"));
  }
}
