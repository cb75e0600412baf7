/*
 * Two tests of process-wide behaviour. The first calls the app's default uncaught-exception
 * handler, with System.exit caught by a SecurityManager, then checks the error log, the last
 * broadcast, the stopped services and the cleared running flags. The second sends two broadcasts
 * to a created OdometerService and reads the lines it appended to its log file.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.cn.pelveno.data.OrderStore;
import com.cn.pelveno.service.OdometerService;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.ServiceController;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import org.androidpn.client.NotificationService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashAndLogTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test // J31: an uncaught exception is logged, the services stopped and the process ended
  public void crashIsLoggedServicesStopAndProcessExits() throws Exception {
    ServiceController services = ServiceController.getInstance();
    // Both services are started and flagged as running, so the crash path has flags to clear.
    services.startDriverService(app, TimerService.class, "isRunningTimeService");
    services.startDriverService(app, UpLoadService.class, "isRunningUpLoadService");
    List<Integer> exits = new ArrayList<>();
    // The manager turns System.exit into a recorded status plus a SecurityException, so the test
    // JVM keeps running. The empty checkPermission lets every other action through.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) {
        exits.add(status);
        throw new SecurityException("exit");
      }
    });
    try {
      // Calls the installed default handler directly with a cause chain, so the report must hold
      // both the outer message and the cause's message.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
          new RuntimeException("boom", new IllegalStateException("flat tyre")));
    } catch (SecurityException expected) {
    } finally {
      // Removes the manager even if an assertion-free path throws something other than the
      // expected exception, so later code can exit normally.
      System.setSecurityManager(null);
    }
    // Exactly one exit is expected, with status 0.
    assertEquals(List.of(0), exits);
    String report = ShadowLog.getLogsForTag("drivererror").get(0).msg;
    assertTrue(report, report.startsWith("--------ERROR---------\r\nerrorTime:"));
    assertTrue(report, report.contains("RuntimeException: boom") && report.contains("flat tyre"));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals("com.peldetix.driver.exit", sent.get(sent.size() - 1).getAction());
    // The four services must have been stopped in this order, because getNextStoppedService hands
    // back stopped services one at a time.
    for (Class<?> c : new Class<?>[] {TimerService.class, UpLoadService.class, OdometerService.class,
        NotificationService.class}) {
      assertEquals(c.getName(), shadowOf(app).getNextStoppedService()
          .getComponent().getClassName());
    }
    PrefsManager prefs = PrefsManager.getInstance();
    // The default of true means this passes only if both flags were stored as false.
    assertFalse(prefs.getBoolean(app, "driverInfo", "isRunningTimeService", true)
        || prefs.getBoolean(app, "driverInfo", "isRunningUpLoadService", true));
  }

  @Test // J32: OdometerService appends a line per broadcast to its log file under the root path
  public void odometerAppendsBroadcastLinesToItsLogFile() throws Exception {
    new OrderStore(app, "order", "orderinfo")
        .insertOrder("0", "0", "0", "39", "10", "20", "5", "20", "30", "", "", "0.15");
    var ctl = Robolectric.buildService(OdometerService.class).create();
    for (String action : new String[] {"waitingForService", "navForService"}) {
      BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver." + action, app, null);
    }
    // Runs the main looper so both broadcasts are delivered before the file is read.
    shadowOf(Looper.getMainLooper()).idle();
    File log = new File(Environment.getExternalStorageDirectory(), "peldetix/location/LocationInfo.txt");
    // One line per broadcast, in send order, each ending in "\r\n".
    assertEquals("serviceBroadCastAction=====>com.peldetix.driver.waitingForService\r\n"
        + "serviceBroadCastAction=====>com.peldetix.driver.navForService\r\n",
        Files.readString(log.toPath()));
    ctl.destroy();
  }
}
