/*
 * Checks the main screen FragmentBase_Activity reached by logging in as the seeded driver: tab
 * switching, the lost-order badge, work-bench figures, online time, the address from a location
 * fix, and going off duty. logIn() drives Login_Activity, waits for it to finish and builds the
 * main activity from the intent it started, returning the controller so tests can pause, stop and
 * destroy it. Geocoder lookups go through StaticShadowGeocoder, whose fromLocation list a test
 * sets before login. The text() and field() helpers read view text and, by reflection, private
 * server fields.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.UiHelper;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticShadowGeocoder.class)
public class MainScreenTest {
  private BackendServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
  }

  @After
  public void tearDown() {
    // Clears any dialog left open through UiHelper before the backend stops.
    UiHelper.getInstance().dismissDialog();
    server.stop();
  }

  // J6: each tab replaces the child area with its page and highlights only its own image
  @Test
  public void tabsShowTheirPageAndHighlightTheirImage() throws Exception {
    Activity main = logIn().get();
    // After login the main layout holds Driver_MainPageFragment, and the tabs swap only the child
    // area inside it.
    assertTrue(main.getFragmentManager().findFragmentById(R.id.mainlayout) instanceof Driver_MainPageFragment);
    int[] tabs = {R.id.funDriverHomeLayoutButton, R.id.funmapLayoutButton, R.id.funorderLayoutButton, R.id.funmoreLayoutButton};
    int[] images = {R.id.fundriverHomeImage, R.id.funmapImage, R.id.funorderImage, R.id.funmoreImage};
    int[] lit = {R.drawable.wd_driver, R.drawable.wd_map, R.drawable.wd_order, R.drawable.wd_more};
    Class<?>[] pages = {Driver_WorkBench.class, Driver_Map.class, Driver_Order.class, Driver_More.class};
    // k runs 0 to 4, so i goes 0, 1, 2, 3, 0. The first round checks the default home page without
    // clicking, and the last round clicks home again after the other tabs.
    for (int k = 0; k < 5; k++) {
      int i = k % 4;
      if (k > 0) {
        main.findViewById(tabs[i]).performClick();
        LaunchApp.settle(100);
      }
      assertTrue(pages[i].isInstance(main.getFragmentManager().findFragmentById(R.id.mainlayoutchild)));
      for (int j = 0; j < 4; j++) {
        int bg = shadowOf(main.findViewById(images[j]).getBackground()).getCreatedFromResId();
        // Exactly one image is lit: image j carries its lit drawable only when j equals the
        // selected tab i.
        assertEquals(i == j, bg == lit[j]);
      }
    }
  }

  // J6: the lost-order badge shows the count of unseen lost orders, at most 99, and hides once seen
  @Test
  public void lostOrderBadgeShowsTheCountUpTo99() throws Exception {
    Activity main = logIn().get();
    // saved counts lost orders stored across both rounds. The first round stores 3 (suffixes 0 to
    // 2); the second stores 97 more to reach 100, which the badge caps at 99.
    int saved = 0;
    for (int n : new int[] {3, 100}) {
      while (saved < n) {
        LostOrderCache.getInstance().saveLostOrder("2025-01-01 00:00:" + saved++, app);
      }
      main.findViewById(R.id.funDriverHomeLayoutButton).performClick();
      LaunchApp.settle(100);
      assertEquals(View.VISIBLE, main.findViewById(R.id.lost_layout).getVisibility());
      assertEquals(String.valueOf(Math.min(n, 99)), text(main, R.id.lostIndex_text));
    }
    // Visiting the order tab marks the lost orders as seen, so returning home hides the badge.
    main.findViewById(R.id.funorderLayoutButton).performClick();
    LaunchApp.settle(100);
    main.findViewById(R.id.funDriverHomeLayoutButton).performClick();
    LaunchApp.settle(100);
    assertEquals(View.GONE, main.findViewById(R.id.lost_layout).getVisibility());
  }

  // J7, J29: the work bench shows the server figures and TimerService's online time; notices once read
  // are no longer unread; after a finished order it starts UpLoadService, whose fix shows the address
  @Test
  public void workBenchShowsFiguresOnlineTimeAndAddress() throws Exception {
    Address address = new Address(Locale.CHINA);
    address.setLocality("上海市");
    address.setSubLocality("黄浦区");
    address.setThoroughfare("南京东路");
    address.setSubThoroughfare("300号");
    // The shadow geocoder returns this one address for any fix, which makes the shown address
    // predictable.
    StaticShadowGeocoder.fromLocation = List.of(address);
    Activity main = logIn().get();
    // These figures are the seeded backend's answer for this driver, shown once the main page has
    // loaded.
    assertEquals("850元", text(main, R.id.accountText));
    assertEquals("270", text(main, R.id.todaygetText));
    assertEquals("3", text(main, R.id.getOrderNum));
    assertEquals("218元", text(main, R.id.yestodaygetText));
    assertEquals("12", text(main, R.id.notIndex_text));
    // Opening the notice marks notices as read; the unread count only drops to 0 after the page
    // reloads.
    main.findViewById(R.id.driverpagegonggao).performClick();
    LaunchApp.settle(300);
    // The finishOrder action on the activity's intent is what makes the reloaded main page start
    // UpLoadService. Replacing the fragment reruns its setup.
    main.getIntent().setAction("finishOrder");
    Navigator.getInstance().replaceFragment(main, new Driver_MainPageFragment(), R.id.mainlayout);
    LaunchApp.settle(600);
    assertEquals("0", text(main, R.id.notIndex_text));
    // Drains every service started so far, keyed by class name, so both service intents can be
    // rebuilt; a later start of the same class overwrites an earlier one.
    Map<String, Intent> started = new HashMap<>();
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      started.put(i.getComponent().getClassName(), i);
    }
    assertTrue(started.containsKey(UpLoadService.class.getName()));
    // Robolectric only records service starts, so both services are created here by hand from the
    // recorded intents.
    ServiceController<TimerService> timer =
        Robolectric.buildService(TimerService.class, started.get(TimerService.class.getName())).create();
    ServiceController<UpLoadService> upload =
        Robolectric.buildService(UpLoadService.class, started.get(UpLoadService.class.getName())).create();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(31.2311);
    fix.setLongitude(121.4752);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    // Settling 1500 gives TimerService time to tick, so the regex below accepts 1 to 3 seconds
    // online.
    LaunchApp.settle(1500);
    timer.destroy();
    upload.destroy();
    assertTrue(text(main, R.id.todayTime).matches("在线时长:00:00:0[1-3]"));
    assertEquals("当前位置:上海市黄浦区南京东路300号", text(main, R.id.driveraddress));
    // The fix also reached the server: the first seeded driver's lat field, read by reflection,
    // equals the simulated latitude within 1e-6.
    assertEquals(31.2311, (Double) field(((List<?>) field(server, "drivers")).get(0), "lat"), 1e-6);
  }

  // J7: online seconds from the TimerService broadcast are shown as HH:MM:SS
  @Test
  public void onlineTimeIsShownAsHoursMinutesSeconds() throws Exception {
    Activity main = logIn().get();
    // Each row is seconds and the expected HH:MM:SS. For example, 671 is 11 min 11 s, giving
    // 00:11:11, and 36605 is 10 h 10 min 5 s, giving 10:10:05.
    Object[][] cases = {{5, "00:00:05"}, {671, "00:11:11"}, {3660, "01:01:00"}, {36015, "10:00:15"}, {36605, "10:10:05"}};
    for (Object[] c : cases) {
      Intent tick = new Intent("com.peldetix.driver.onLineTime").putExtra("time", (int) c[0]);
      app.sendBroadcast(tick);
      LaunchApp.settle(50);
      assertEquals("在线时长:" + c[1], text(main, R.id.todayTime));
    }
  }

  // J8: off duty sends the off-work time and address deletion, stops services, clears the driver and exits
  @Test
  public void offDutyEndsTheDayAndExits() throws Exception {
    ActivityController<FragmentBase_Activity> controller = logIn();
    Activity main = controller.get();
    main.findViewById(R.id.outbutton).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("您确定要下班?", ((TextView) dialog.findViewById(R.id.dialog_bodyText)).getText().toString());
    Intent exit = new Intent("com.peldetix.driver.exit").setPackage(app.getPackageName());
    // Exactly one receiver for the exit action in the app's package must be registered while the
    // main screen is alive.
    assertEquals(1, shadowOf(app).getReceiversForIntent(exit).size());
    BroadcastManager.getInstance().unregisterTickReceiver(app);
    dialog.findViewById(R.id.dialog_determineButton).performClick();
    LaunchApp.settle(500);
    assertTrue(main.isFinishing());
    assertEquals("", PrefsManager.getInstance().getString(app, "driverInfo", "driverID", ""));
    List<String> stopped = stoppedServices(app);
    assertTrue(stopped.contains(TimerService.class.getName()));
    assertTrue(stopped.contains(UpLoadService.class.getName()));
    Object driver = ((List<?>) field(server, "drivers")).get(0);
    assertTrue(field(driver, "log").toString().contains("off duty"));
    // Deleting the address on the server leaves the driver's lat null.
    assertNull(field(driver, "lat"));
    controller.pause().stop().destroy();
    boolean sent = false;
    // The exit broadcast is looked for among every broadcast sent, after the controller has been
    // torn down.
    for (Intent i : shadowOf(app).getBroadcastIntents()) {
      sent |= exit.getAction().equals(i.getAction());
    }
    assertTrue(sent);
    // failed answers that come after the screen is gone are dropped
    controller = logIn();
    controller.get().findViewById(R.id.outbutton).performClick();
    // This local server answers every request with status 500 after a 300 ms sleep, and
    // http.proxyPort is pointed at its port, so the off-duty answer comes late and fails.
    HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    slow.createContext("/", x -> {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
      }
      // A length of -1 sends the 500 status with no response body.
      x.sendResponseHeaders(500, -1);
      x.close();
    });
    slow.start();
    System.setProperty("http.proxyPort", "" + slow.getAddress().getPort());
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determineButton).performClick();
    // Destroying the screen before settling makes the failed answer arrive after the screen is
    // gone; the test passes if nothing throws while it is handled.
    controller.pause().stop().destroy();
    LaunchApp.settle(1000);
    slow.stop(0);
  }

  // Rule UiHelper.formatDuration (meter waiting time): mm:ss, minutes not capped
  @Test
  public void formatDurationGivesMinutesAndSeconds() {
    // Examples: 75 gives 01:15, -3 clamps to 00:00, and 6000 gives 100:00 because minutes are
    // neither capped at 59 nor carried into hours.
    Object[][] cases = {{0, "00:00"}, {-3, "00:00"}, {5, "00:05"}, {59, "00:59"}, {60, "01:00"}, {75, "01:15"}, {605, "10:05"}, {6000, "100:00"}};
    for (Object[] c : cases) {
      assertEquals(c[1], UiHelper.getInstance().formatDuration((int) c[0]));
    }
  }

  private ActivityController<FragmentBase_Activity> logIn() throws Exception {
    Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
    LaunchApp.settle(100);
    ((EditText) login.findViewById(R.id.lodUserNameE)).setText("13800000001");
    ((EditText) login.findViewById(R.id.passWordE)).setText("123456");
    login.findViewById(R.id.loginButton).performClick();
    // Waits up to 60 settle rounds for the login screen to finish, which means the login went
    // through.
    for (int i = 0; i < 60 && !login.isFinishing(); i++) {
      LaunchApp.settle(50);
    }
    Intent next = shadowOf(login).getNextStartedActivity();
    // The main screen is built from the exact intent the login started, so its action and extras
    // match a real launch; the 600 settle lets its first page load.
    ActivityController<FragmentBase_Activity> c = Robolectric.buildActivity(FragmentBase_Activity.class, next).setup();
    LaunchApp.settle(600);
    return c;
  }

  /**
   * Drains every stopped-service intent recorded so far. Each call consumes them, so a later call
   * returns only stops that happened after it.
   */
  private static List<String> stoppedServices(Application app) {
    List<String> names = new ArrayList<>();
    for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
      names.add(i.getComponent().getClassName());
    }
    return names;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Reads a field, private or not, by reflection. It looks only in the object's own class, not in
   * superclasses, and throws NoSuchFieldException if the field is absent.
   */
  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
