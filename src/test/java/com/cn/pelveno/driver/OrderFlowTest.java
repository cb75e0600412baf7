/*
 * Tests the accepted-order flow on top of Phone, which logs the driver in against the backend
 * before each test. They cover arriving and starting the meter, cancelling with a reason
 * (including a send that fails and is retried), and resuming a saved order from its stored flags.
 * Each test seeds an order, starts FragmentBase_Activity, clicks through the screens and polls
 * with until. It then checks the server's own order record, read by reflection through order().
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderFlowTest extends Phone {
  // J18: address and route, calls, "I'm here" uploads arrival and times the wait, "drive" opens the meter
  @Test
  public void acceptedOrderGoesFromArrivalToTheMeter() throws Exception {
    // takeOrder stores the order the backend hands driver 1. Starting with action "getOrder" then
    // dials the customer once by itself; this is the first started intent, read by next().
    takeOrder();
    Activity a = start("getOrder");
    assertEquals("tel:13912345678", next().getDataString());
    assertEquals("客户位置:上海市黄浦区南京东路300号", text(a, R.id.neworderAddressText));
    // Simulates a GPS fix so that a route can be drawn. Overlays then appear in the fragment's
    // baiduMap field.
    fix();
    List<?> route = (List<?>) get(get(frag(a, R.id.mainlayout), "baiduMap"), "overlays");
    // until only polls and gives up silently after its time runs out, so the assertion on the next
    // line is what reports a failure.
    until(() -> !route.isEmpty());
    assertFalse(route.isEmpty());
    click(a, R.id.callthePhoneButton);
    assertEquals("tel:13912345678", next().getDataString());
    // The first tap on imGetButton records the arrival on the server and starts the wait timer,
    // whose text leaves 00:00. The second tap on the same button switches the main layout to the
    // Driver_JiJiaQi meter.
    click(a, R.id.imGetButton);
    until(() -> !text(a, R.id.jiluTimeText).equals("00:00"));
    assertTrue(text(a, R.id.jiluTimeText).matches("00:0[1-9]"));
    assertNotEquals("", order("D200", "arrived"));
    click(a, R.id.imGetButton);
    until(() -> frag(a, R.id.mainlayout) instanceof Driver_JiJiaQi);
    assertTrue(frag(a, R.id.mainlayout) instanceof Driver_JiJiaQi);
    assertNotEquals("", order("D200", "driving"));
    // The meter's fee rules were stored in the local order table; "39" is the start fee that the
    // backend supplied.
    assertEquals("39", store().queryOrder().get("start_fee"));
  }

  // J19: cancel needs a reason; typed text alone or after a picked one is sent for audit (a failed
  // send is sent again as it was), the order cleared, main screen shown
  @Test
  public void cancelNeedsAReasonThenClearsTheOrder() throws Exception {
    takeOrder();
    Activity a = start("getOrder");
    click(a, R.id.deleOrderButton);
    click(a, R.id.okDeleOrder);
    assertEquals("请输入销单原由再进行销单!", ShadowToast.getTextOfLatestToast());
    // Uses a one-element array so the server's handler lambda can hand the decoded request body
    // back to the test.
    String[] sent = {null};
    HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    bad.createContext("/", x -> {
      sent[0] = URLDecoder.decode(new String(x.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
      // Answers 500 with no body, so the cancel request fails and the app shows its network toast.
      x.sendResponseHeaders(500, -1);
      x.close();
    });
    bad.start();
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", "" + bad.getAddress().getPort());
    ((EditText) a.findViewById(R.id.whyEditText)).setText("客户已走");
    click(a, R.id.okDeleOrder);
    until(() -> sent[0] != null);
    // Wrapping the body in "&" makes the match hit a whole reason field, not a part of another
    // value.
    assertTrue(sent[0], ("&" + sent[0] + "&").contains("&reason=客户已走&"));
    // deleTwo adds a picked reason before the typed text. The failed send is later repeated, and
    // the server stores the combined reason checked below.
    click(a, R.id.deleTwo);
    click(a, R.id.okDeleOrder);
    until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    bad.stop(0);
    System.setProperty("http.proxyPort", port);
    click(a, R.id.okDeleOrder);
    until(() -> frag(a, R.id.mainlayout) instanceof Driver_MainPageFragment);
    assertTrue(frag(a, R.id.mainlayout) instanceof Driver_MainPageFragment);
    assertEquals("cancelled", order("D200", "state"));
    assertEquals("代驾收费太贵,客户已走", order("D200", "reason"));
    assertEquals("", pref("orderinfo", "order_num"));
    assertTrue(store().queryOrder().isEmpty());
  }

  // J24: a saved order resumes at the screen its flags name (supplementary info after a report);
  // an order the server lacks is cleared
  @Test
  public void savedOrderResumesAtTheScreenItsFlagsName() throws Exception {
    // Each case pairs a stored flag name with the screen expected after resuming. The null case is
    // stored under the key "null", because String.valueOf(null) gives that. It comes last, so the
    // toast and ISHASDATA checks after the loop concern it.
    Object[][] cases = {{"none", Driver_GetOrder.class}, {"INLICHENG", Driver_JiJiaQi.class},
        {"isInSupple", SupplementaryInfo_Activity.class}, {null, Driver_MainPageFragment.class}};
    for (Object[] c : cases) {
      PrefsStore.getInstance().clearPreferences(app, "orderinfo", 0);
      if (c[0] == null) {
        // Auditing order 200 first means the server no longer offers it, so resuming clears it.
        post("Phone/Operatorder/auditingOrder", "orderid=200");
      } else if (c[0].equals("isInSupple")) {
        // Filing a report for order 200 puts it into the state where supplementary info is asked
        // for.
        post("AdminAdd/Interface/baodan", "orderid=200&report_totalcost=59&report_relcost=59&report_licheng=10&infopay=8.8");
      }
      // Inserts a placeholder order row, because resuming needs a local order to exist.
      store().insertOrder("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
      PrefsManager.getInstance().putBoolean(app, "orderinfo", "ISHASDATA", true);
      PrefsManager.getInstance().putBoolean(app, "orderinfo", String.valueOf(c[0]), true);
      Activity a = start("login");
      // A saved order always first shows Driver_GoneOrder. Only goneorderButton moves on to the
      // screen named by the flag.
      assertTrue(frag(a, R.id.mainlayout) instanceof Driver_GoneOrder);
      click(a, R.id.goneorderButton);
      until(() -> ((Class<?>) c[1]).isInstance(frag(a, R.id.mainlayout)));
      assertTrue(((Class<?>) c[1]).isInstance(frag(a, R.id.mainlayout)));
      if ("isInSupple".equals(c[0])) {
        ((EditText) a.findViewById(R.id.carNumber)).setText("沪A12345");
        click(a, R.id.infoCommintButton);
        until(() -> "沪A12345".equals(order("D200", "carNum")));
        assertEquals("沪A12345", order("D200", "carNum"));
      }
    }
    assertEquals("订单获取出错!", ShadowToast.getTextOfLatestToast());
    assertFalse(PrefsManager.getInstance().getBoolean(app, "orderinfo", "ISHASDATA", false));
  }
}
