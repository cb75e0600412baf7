/*
 * Tests the report screen and the supplementary-info screen against the local BackendServer. Each
 * test starts the backend, prepares the phone and takes an order. It also sets a fixed geocoder
 * result and stores 10100 m of mileage before driving the screens. The helpers open, text, ask,
 * confirm, fix and takeOrder come statically from MeterTest.
 */
package com.cn.pelveno.driver;

import static com.cn.pelveno.driver.MeterTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import com.cn.pelveno.data.OrderStore;
import com.cn.pelveno.service.OdometerService;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.navi.*;
import java.util.List;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticShadowGeocoder.class)
public class DeclarationTest {
  BackendServer server;

  @Before
  public void setUp() throws Exception {
    // startBackend also points the JVM's proxy settings at the server, so the app's HTTP requests
    // reach it.
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
    takeOrder();
    // Every reverse-geocode lookup returns this one place. The address sent with the report is
    // built from it.
    StaticShadowGeocoder.fromLocation = List.of(place("南京东路300号", 31.2381, 121.4803));
    // 10100 m, and creating then destroying OdometerService recomputes the stored total from it.
    // By the fee rules that is 39 + 20 = 59.
    new OrderStore(app, "order", "orderinfo").updateSun("10100");
    Robolectric.buildService(OdometerService.class).create().destroy();
    PrefsManager.getInstance().putString(app, "orderinfo", "sun", "10.1");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // J22: amounts shown; the report goes out with the fix's street address; "1" opens supplementary info.
  @Test
  public void reportSendsTheStreetAddressAndOpensSupplementaryInfo() throws Exception {
    Activity a = open(new Driver_Declaration());
    // 59 is the start fee of 39 plus 20 for the started 5 km beyond 10 km.
    assertEquals("59元", text(a, R.id.allText));
    assertEquals("59", text(a, R.id.allcontText));
    report(a);
    assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayout) instanceof SupplementaryInfo_Activity);
    // A successful report removes the order row from the local store.
    assertTrue(new OrderStore(app, "order", "orderinfo").queryOrder().isEmpty());
    String done = ask(c -> DriverApi.getInstance().queryOrderFinished(app, c));
    assertTrue(done, done.contains("\"end_place\":\"上海市上海市黄浦区南京东路300号\",\"yuyue_time\""));
    assertTrue(ask(c -> DriverApi.getInstance().queryIncome(app, c)).contains("\"driver_balance\":\"841.2\""));
  }

  // J22: a refused report re-fetches the order and redraws.
  @Test
  public void refusedReportRefetchesTheOrder() throws Exception {
    // The order is moved and a new one is created on the server, so the screen's order is stale.
    // The report is refused with -2, and the refetch brings a different order number.
    assertEquals("1", ask(c -> DriverApi.getInstance().moveOrder(app, c)));
    assertEquals("1", ask(c -> DriverApi.getInstance().createOrderByDriver(app, "上海市", "13912345678", "人民广场", "121.47", "31.23", c)));
    Activity a = open(new Driver_Declaration());
    report(a);
    assertTrue(ShadowToast.showedToast("报单失败,错误码：-2!将重新获取订单和客户余额数据..."));
    assertEquals("刷新已完成，请核对信息后再进行报单", ShadowToast.getTextOfLatestToast());
    assertNotEquals("D200", PrefsManager.getInstance().getString(app, "orderinfo", "order_num", ""));
    assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayout) instanceof Driver_Declaration);
  }

  // J22: fixes without a street address send no report; after 15 the driver is told to retry.
  @Test
  public void noStreetAddressNoReport() throws Exception {
    // An empty geocoder result means no fix comes with a street address.
    StaticShadowGeocoder.fromLocation = List.of();
    Activity a = open(new Driver_Declaration());
    a.findViewById(R.id.baodanImageButton).performClick();
    confirm("是否立即报单？");
    // Fifteen fixes without an address bring the retry toast, and no report is sent, so D200 still
    // shows in the server's orders.
    for (int i = 0; i < 15; i++) fix(31.2381, 121.4803);
    assertEquals("未获取到定位信息，请到较空旷地方重试!", ShadowToast.getTextOfLatestToast());
    assertTrue(ask(c -> DriverApi.getInstance().queryOrders(app, c)).contains("D200"));
  }

  // J22 rules: payable is what coupon (or VIP voucher) and balance leave of the total 59.
  @Test
  public void payableFollowsVoucherAndBalance() throws Exception {
    JSONObject order = new JSONObject(ask(c -> DriverApi.getInstance().queryOrders(app, c)));
    // Columns are isVip, banlan, coupon_value, vipcoupon_value, expected payable, voucher shown
    // and balance shown. For example, balance 30 and coupon 10 give 59 - 10 - 30 = 19. A coupon of
    // 80 leaves 0 to pay and uses none of the balance. For a VIP only the VIP voucher counts, so
    // coupon 5 gives 59 - 30 = 29. A balance of 100.5 shows as 100.
    Object[][] cases = {
      {false, "100.5", 0, 0, "0", "0元", "100元"}, {false, "30", 10, 0, "19", "10元", "30元"},
      {false, "0", 80, 0, "0", "80元", "0元"}, {true, "30", 0, 10, "19", "10元", "30元"},
      {true, "30", 5, 0, "29", "0元", "30元"}, {true, "0", 0, 60, "0", "60元", "0元"},
    };
    for (Object[] c : cases) {
      order.put("isVip", c[0]).put("banlan", c[1]).put("coupon_value", c[2]).put("vipcoupon_value", c[3]);
      // The stored order is overwritten before each opening, so each screen reads one case's
      // values.
      assertTrue(PrefsStore.getInstance().saveOrderInfo(app, order.toString()));
      Activity a = open(new Driver_Declaration());
      String shown = text(a, R.id.allcontText) + " " + text(a, R.id.dediText) + " " + text(a, R.id.vipText);
      assertEquals(c[4] + " " + c[5] + " " + c[6], shown);
    }
  }

  // J23: an empty plate is refused; plate, model and note sent, "1" clears the order and returns to main.
  @Test
  public void supplementaryInfoNeedsAPlateAndClosesTheOrder() throws Exception {
    Activity a = open(new SupplementaryInfo_Activity());
    a.findViewById(R.id.infoCommintButton).performClick();
    assertEquals("请输入车牌号后再提交", ShadowToast.getTextOfLatestToast());
    ((TextView) a.findViewById(R.id.carNumber)).setText("沪A12345");
    ((TextView) a.findViewById(R.id.cartype)).setText("大众");
    ((TextView) a.findViewById(R.id.notEditText)).setText("客户满意");
    a.findViewById(R.id.infoCommintButton).performClick();
    // Gives the submit request and its answer time to finish before the screen is checked.
    LaunchApp.settle(1000);
    assertTrue(a.getFragmentManager().findFragmentById(R.id.mainlayout) instanceof Driver_MainPageFragment);
    // The whole orderinfo preference file must be empty, not just the order number.
    assertTrue(app.getSharedPreferences("orderinfo", 0).getAll().isEmpty());
  }

  /**
   * A report is a tap on the report button, the confirm prompt accepted, one fix, then a second of
   * settling.
   */
  private static void report(Activity a) throws Exception {
    a.findViewById(R.id.baodanImageButton).performClick();
    confirm("是否立即报单？");
    fix(31.2381, 121.4803);
    LaunchApp.settle(1000);
  }
}
