/*
 * Base class for order-flow tests. Before each test it starts the backend, prepares the phone,
 * fixes the geocoder's answer to one Shanghai address, logs the driver in by a direct POST and
 * saves the answer as driver info. After each test it settles 300 ms and stops the server.
 * Subclasses use its helpers to start FragmentBase_Activity, click and settle, poll with until,
 * and read the backend's private order records by reflection.
 */
package com.cn.pelveno.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticShadowGeocoder.class)
abstract class Phone {
  BackendServer server;
  Context app;

  /**
   * A condition may throw; until treats a throw the same as not yet true.
   */
  interface Cond {
    boolean ok() throws Exception;
  }

  @Before
  public void up() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
    Address a = new Address(Locale.CHINA);
    a.setLocality("上海市");
    a.setSubLocality("黄浦区");
    a.setThoroughfare("南京东路");
    a.setSubThoroughfare("100号");
    // This is a static field, so it is set again before every test.
    StaticShadowGeocoder.fromLocation = List.of(a);
    String login = "dnum=13800000001&pwd=123456&iemnum=" + LaunchApp.IMEI;
    PrefsStore.getInstance().saveDriverInfo(app, post("Phone/Operadriver/driverlogin", login));
  }

  @After
  public void down() throws Exception {
    // Lets pending work run for 300 ms before the server stops.
    LaunchApp.settle(300);
    server.stop();
  }

  Activity start(String action) throws Exception {
    Activity a = Robolectric.buildActivity(FragmentBase_Activity.class,
        new Intent(app, FragmentBase_Activity.class).setAction(action)).setup().get();
    LaunchApp.settle(500);
    return a;
  }

  void takeOrder() throws Exception {
    PrefsStore.getInstance().saveOrderInfo(app, post("Phone/Operatorder/queryOrderByPhone1", "driverid=1"));
  }

  static void click(Activity a, int id) throws Exception {
    a.findViewById(id).performClick();
    LaunchApp.settle(300);
  }

  static Fragment frag(Activity a, int id) {
    return a.getFragmentManager().findFragmentById(id);
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  String pref(String file, String key) {
    return PrefsManager.getInstance().getString(app, file, key, "");
  }

  OrderStore store() {
    return new OrderStore(app, "order", "orderinfo");
  }

  void fix() throws Exception {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(31.231);
    l.setLongitude(121.474);
    l.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    LaunchApp.settle(100);
  }

  /**
   * Polls up to 150 times, settling 50 ms each time (about 7.5 s). Exceptions are swallowed, and
   * it returns without failing when time runs out, so callers must assert afterwards.
   */
  static void until(Cond c) throws Exception {
    for (int i = 0; i < 150; i++) {
      try {
        if (c.ok()) {
          return;
        }
      } catch (Exception e) {
      }
      LaunchApp.settle(50);
    }
  }

  Intent next() throws Exception {
    Intent[] i = {null};
    // Assigns inside the condition so the intent that ended the wait is returned; the result is
    // null if none was started in time.
    until(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    return i[0];
  }

  /**
   * Posts the form straight to the backend without going through the app. HttpURLConnection's
   * getInputStream throws for an error status of 400 or above.
   */
  String post(String path, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection)
        new URL("http://127.0.0.1:" + server.port() + "/index.php/" + path).openConnection();
    c.setDoOutput(true);
    c.getOutputStream().write(form.getBytes("UTF-8"));
    return new String(c.getInputStream().readAllBytes(), "UTF-8");
  }

  static Object get(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Scans the server's orders for a matching num and returns the named field, or null if no order
   * matches.
   */
  Object order(String num, String field) throws Exception {
    for (Object o : (List<?>) get(server, "orders")) {
      if (num.equals(get(o, "num"))) {
        return get(o, field);
      }
    }
    return null;
  }
}
