/*
 * Tests the fare meter fragment Driver_JiJiaQi together with OdometerService, which is fed
 * simulated GPS fixes. setUp starts the backend and calls takeOrder, which logs in and stores the
 * current order and the city's fee rules through the real API, so every test begins with a taken
 * order. The static helpers share state: open() keeps the activity controller in screen, service()
 * builds OdometerService from the intent the meter started, fix() moves the static clock on for
 * each fix, and confirm() checks and accepts the latest dialog. Geocoder answers come from
 * StaticShadowGeocoder lists set in each test.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.widget.*;
import com.cn.pelveno.data.OrderStore;
import com.cn.pelveno.service.OdometerService;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.navi.*;
import java.util.*;
import java.util.function.Consumer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticShadowGeocoder.class)
public class MeterTest {
  static Context app;
  /**
   * Controller of the activity last built by open(), kept so a test can pause and resume it.
   */
  static ActivityController<FragmentBase_Activity> screen;
  /**
   * Elapsed-realtime nanoseconds of the last simulated fix; fix() adds ten seconds to it for each
   * fix.
   */
  static long clock;
  BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
    takeOrder();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // J20: GPS fixes give distance and fee; end asks, stops the service and opens the declaration;
  // the screen is no longer kept on, even after a dialog paused it.
  @Test
  public void meterCountsFixesAndEndsIntoTheDeclaration() throws Exception {
    Driver_JiJiaQi meter = new Driver_JiJiaQi();
    Activity a = open(meter);
    ServiceController<OdometerService> svc = service();
    screen.pause().resume();
    // Before any fix the fee already shows 39.
    assertEquals("39", text(a, R.id.moneyText));
    fix(31.2304, 121.4737);
    // The two fixes differ by 0.0945 degrees of latitude, about 10.5 km, which moves the fee from
    // 39 to 59.
    fix(31.3249, 121.4737);
    assertEquals("10.5", text(a, R.id.remTextView));
    assertEquals("59", text(a, R.id.moneyText));
    a.findViewById(R.id.overButton).performClick();
    confirm("是否立即报单?");
    // Ending must stop OdometerService. service() drained the stopped-service queue, so the next
    // recorded stop is the meter's.
    assertEquals(OdometerService.class.getName(), shadowOf((Application) app).getNextStoppedService().getComponent().getClassName());
    // The stop is only recorded by Robolectric, so the service is destroyed here by hand.
    svc.destroy();
    LaunchApp.settle(200);
    assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayout) instanceof Driver_Declaration);
    assertEquals("(10.5公里)59元", text(a, R.id.demilText));
    assertEquals("59元", text(a, R.id.allText));
    // The wake lock is read from the fragment by reflection and must be released.
    assertFalse(((android.os.PowerManager.WakeLock) Phone.get(meter, "wakeLock")).isHeld());
  }

  // J20: waiting adds time and fee, a move ends it; HUD shows the mirrored j_ figures.
  @Test
  public void waitingAndHudShowTheirFigures() throws Exception {
    // The stored value 1799 shows as 29:59 (29*60+59). One more second of waiting crosses 30:00,
    // where the fee moves from 39 to 59.
    new OrderStore(app, "order", "orderinfo").updateEndTime("1799");
    Activity a = open(new Driver_JiJiaQi());
    service();
    assertEquals("等待时间:29:59", text(a, R.id.testTextView));
    a.findViewById(R.id.waitButton).performClick();
    // Polls up to 40 settle rounds until the fee changes from 39.
    for (int i = 0; i < 40 && text(a, R.id.moneyText).equals("39"); i++) LaunchApp.settle(50);
    assertTrue(text(a, R.id.testTextView).startsWith("等待时间:30:0"));
    assertEquals("59", text(a, R.id.moneyText));
    fix(31.2304, 121.4737);
    // A move of 0.001 degrees between fixes ends the wait, so the button is back on its
    // wait_button_bg drawable.
    fix(31.2314, 121.4737);
    assertEquals(R.drawable.wait_button_bg,
        shadowOf(a.findViewById(R.id.waitButton).getBackground()).getCreatedFromResId());
    // The HUD shows the j_ views, mirroring the fee, while the normal fee view is hidden.
    a.findViewById(R.id.HUDbutton).performClick();
    TextView hud = a.findViewById(R.id.j_moneyText);
    assertTrue(hud instanceof com.cn.pelveno.view.MyTextView && hud.isShown());
    assertEquals("59", hud.getText().toString());
    assertFalse(a.findViewById(R.id.moneyText).isShown());
  }

  // J21: places listed near the fix or by name; a pick plans the route; no ending while navigating; back asks.
  @Test
  public void navigationStartsFromAPickedPlace() throws Exception {
    // fromLocation answers reverse lookups near the fix with two places; fromName answers name
    // searches.
    StaticShadowGeocoder.fromLocation = List.of(place("人民广场", 31.2317, 121.4726), place("外滩", 31.24, 121.49));
    StaticShadowGeocoder.fromName = List.of(place("外滩", 31.24, 121.49));
    Activity a = open(new Driver_JiJiaQi());
    service();
    fix(31.2304, 121.4737);
    a.findViewById(R.id.navButton).performClick();
    Activity pick = LaunchApp.follow(a, 1000);
    // A fix after the picker opens is what fills its nearby list.
    fix(31.2305, 121.4737);
    ListView list = pick.findViewById(R.id.locationList);
    assertEquals(2, list.getAdapter().getCount());
    ((TextView) pick.findViewById(R.id.locationEditText)).setText("外滩");
    LaunchApp.settle(100);
    assertEquals(1, list.getAdapter().getCount());
    StaticShadowGeocoder.fromName = List.of(); // a search without results empties the list view too
    ((TextView) pick.findViewById(R.id.locationEditText)).setText("外滩东");
    LaunchApp.settle(100);
    assertEquals(0, list.getCount());
    StaticShadowGeocoder.fromName = List.of(place("外滩", 31.24, 121.49));
    ((TextView) pick.findViewById(R.id.locationEditText)).setText("外滩");
    LaunchApp.settle(100);
    // Picking the first row plans the route. The last geocoder call recorded is the forward lookup
    // of the picked name in its city.
    list.performItemClick(null, 0, 0);
    Activity nav = LaunchApp.follow(a, 2000);
    assertTrue(pick.isFinishing());
    assertEquals("forward 上海市 外滩", StaticShadowGeocoder.calls.get(StaticShadowGeocoder.calls.size() - 1));
    assertEquals("起点 → 终点", ((TextView) ((android.view.ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    a.findViewById(R.id.overButton).performClick();
    confirm("是否立即报单?");
    // While navigation runs, ending is refused even after confirming, so no service is stopped.
    assertEquals("您的导航未关闭，请点击导航，进入导航页面结束导航。", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf((Application) app).getNextStoppedService());
    nav.onBackPressed();
    confirm("确定要退出？点击取消，导航将位于后台运行。");
    assertTrue(nav.isFinishing());
  }

  /**
   * Builds an Address with the given name and coordinates; every other field is the same for each
   * place.
   */
  static Address place(String name, double lat, double lng) {
    Address p = new Address(Locale.CHINA);
    p.setFeatureName(name);
    p.setAdminArea("上海市");
    p.setLocality("上海市");
    p.setSubLocality("黄浦区");
    p.setThoroughfare("南京东路");
    p.setSubThoroughfare("300号");
    p.setLatitude(lat);
    p.setLongitude(lng);
    return p;
  }

  /**
   * Each ask waits for the real API answer, and saveOrderInfo and parseFeeRules must report
   * success. The row inserted with twelve "0" values gives the store an order row before the fee
   * rules are parsed into it.
   */
  static void takeOrder() throws Exception {
    PrefsStore s = PrefsStore.getInstance();
    s.saveDriverInfo(app, ask(c -> DriverApi.getInstance().loginDriver("13800000001", "123456", LaunchApp.IMEI, c)));
    assertTrue(s.saveOrderInfo(app, ask(c -> DriverApi.getInstance().queryOrders(app, c))));
    PrefsManager.getInstance().putBoolean(app, "orderinfo", "ISHASDATA", true);
    OrderStore store = new OrderStore(app, "order", "orderinfo");
    store.insertOrder("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
    assertTrue(s.parseFeeRules(store, ask(c -> DriverApi.getInstance().getCityToll(app, "上海市", c))));
  }

  /**
   * Runs an asynchronous API call and waits up to 60 settle rounds of 50 for its callback. An
   * update yields the value, a reset yields the value prefixed with "!" so failures show in
   * assertions, and null means no answer came. The one-element array lets the anonymous callback
   * write the result.
   */
  static String ask(Consumer<StatusCallback> call) throws Exception {
    String[] r = {null};
    call.accept(new StatusCallback() {
      public void onStatusUpdate(int code, String v) { r[0] = v; }
      public void onStatusReset(int code, String v) { r[0] = "!" + v; }
    });
    for (int i = 0; i < 60 && r[0] == null; i++) LaunchApp.settle(50);
    return r[0];
  }

  /**
   * Builds the main activity with action main, then puts the fragment into the main layout through
   * Navigator, as the app navigates.
   */
  static Activity open(Fragment f) throws Exception {
    screen = Robolectric.buildActivity(FragmentBase_Activity.class,
        new Intent(app, FragmentBase_Activity.class).setAction("main")).setup();
    Activity a = screen.get();
    Navigator.getInstance().replaceFragment(a, f, R.id.mainlayout);
    LaunchApp.settle(150);
    return a;
  }

  static ServiceController<OdometerService> service() throws Exception {
    // Skips started services until it finds OdometerService's intent; if that service was never
    // started, the loop reaches a null intent and throws. It then drains the stopped-service queue
    // so later checks see only new stops, and startCommand(0, 1) delivers the intent to the
    // created service.
    Intent i;
    do i = shadowOf((Application) app).getNextStartedService();
    while (!i.getComponent().getClassName().equals(OdometerService.class.getName()));
    while (shadowOf((Application) app).getNextStoppedService() != null);
    ServiceController<OdometerService> c = Robolectric.buildService(OdometerService.class, i).create().startCommand(0, 1);
    LaunchApp.settle(150);
    return c;
  }

  static void fix(double lat, double lng) throws Exception {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lng);
    l.setTime(System.currentTimeMillis());
    // Each fix is stamped ten seconds of elapsed realtime after the previous one.
    l.setElapsedRealtimeNanos(clock += 10_000_000_000L);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    LaunchApp.settle(200);
  }

  /**
   * Asserts the latest dialog's body text, presses its determine button and settles 200 so the
   * effects have run.
   */
  static void confirm(String message) throws Exception {
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(message, ((TextView) d.findViewById(R.id.dialog_bodyText)).getText().toString());
    d.findViewById(R.id.dialog_determineButton).performClick();
    LaunchApp.settle(200);
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }
}
