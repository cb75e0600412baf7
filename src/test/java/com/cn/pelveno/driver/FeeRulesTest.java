/*
 * Checks OdometerService's fee rules and mileage counting, and DistanceCalculator's great-circle
 * distance. Stored mileage and waiting time are written to OrderStore. The service is then created
 * and destroyed, which writes the total to preferences. Fixes sent after creating a service show
 * which steps add to the stored mileage.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;

import com.cn.pelveno.data.*;
import com.cn.pelveno.service.OdometerService;
import com.peldetix.android.navi.PrefsManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeeRulesTest {
  BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    MeterTest.app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(MeterTest.app);
    MeterTest.takeOrder();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // J20 rules: start fee up to 10 km, 20 per started 5 km beyond, 20 per whole 30 min of waiting.
  @Test
  public void feeFollowsTheCityRules() {
    OrderStore store = new OrderStore(MeterTest.app, "order", "orderinfo");
    // Rows are metres, seconds waited and expected total. For example, 15000 m is exactly 5 km
    // beyond 10, so it stays 59, while 15100 gives 79. Waiting 1799 s is under 30 min and adds
    // nothing, while 3600 s adds 2 × 20. 15100 m with 1800 s gives 39 + 40 + 20 = 99.
    String[][] cases = {
      {"0", "0", "39"}, {"9999", "0", "39"}, {"10100", "0", "59"}, {"15000", "0", "59"},
      {"15100", "0", "79"}, {"0", "1799", "39"}, {"0", "3600", "79"}, {"15100", "1800", "99"},
    };
    for (String[] c : cases) {
      store.updateSun(c[0]);
      store.updateWattime(c[1]);
      // A fresh service per row reads that row's stored values and writes its total.
      Robolectric.buildService(OdometerService.class).create().destroy();
      assertEquals(c[0] + "m " + c[1] + "s", Integer.parseInt(c[2]),
          PrefsManager.getInstance().getInt(MeterTest.app, "orderinfo", "total", -1));
    }
  }

  // J20 rules: a fix counts only once it lies 10 m or more from the last counted point.
  @Test
  public void onlyStepsOfTenMetresCount() throws Exception {
    Robolectric.buildService(OdometerService.class).create();
    MeterTest.fix(31.2304, 121.4737);
    // Alternating ±0.00004° of latitude is about 4.4 m from the counted point, so none of these
    // fixes counts.
    for (int i = 0; i < 6; i++) MeterTest.fix(31.2304 + (i % 2 == 0 ? 0.00004 : -0.00004), 121.4737);
    assertEquals(0, mileage(), 0.001);
    MeterTest.fix(31.2309, 121.4737);
    // 0.0005° of latitude is about 55.6 m, well past the 10 m step.
    assertEquals(55.59, mileage(), 0.01);
    MeterTest.fix(31.23098, 121.4737);
    MeterTest.fix(31.23106, 121.4737);
    // 31.23098 is about 8.9 m from the counted point and is skipped. 31.23106 is about 17.8 m away
    // and counts, giving about 73.38 m.
    assertEquals(73.38, mileage(), 0.01);
  }

  // DistanceCalculator: great-circle metres, 0 for one point even where rounding passes 1.
  @Test
  public void distanceIsTheGreatCircleInMetres() {
    // Each row is two points and the expected metres. The same point twice must give 0, and one
    // degree of latitude at the equator gives 111189.58.
    double[][] cases = {
      {31.2036442, 121.47, 31.2036442, 121.47, 0}, {0, 0, 1, 0, 111189.58},
      {31.2304, 121.4737, 39.9087, 116.3975, 1068087.48},
    };
    for (double[] c : cases)
      assertEquals(c[4], DistanceCalculator.getInstance().computeDistance(c[0], c[1], c[2], c[3]), 0.01);
  }

  private double mileage() {
    // mSun in the order row holds the counted metres as a string.
    return Double.parseDouble((String) new OrderStore(MeterTest.app, "order", "orderinfo").queryOrder().get("mSun"));
  }
}
