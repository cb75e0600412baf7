/*
 * Tests the recharge screen Pay_Activity and the push broadcasts against a backend started fresh
 * for each test. setUp seeds the driver preferences the screens read. The helpers read the
 * server's private fields (drivers, trades, pushId) by reflection, and pay() builds the screen
 * with an action naming where the recharge came from. The payment answer is steered by the static
 * switch b_2.answerPaidForTest, which tearDown turns off again.
 */
package com.cn.pelveno.driver;

import static com.cn.pelveno.driver.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.TextView;
import com.alipay.sdk.pay.b_2;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.api.DriverApi;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayAndPushTest {
  private BackendServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
    app.getSharedPreferences("driverInfo", 0).edit().putString("driverID", "1")
        .putString("driverJob", "13800000001").putString("driverName", "王建国").commit();
    app.getSharedPreferences("LOGININFO", 0).edit().putString("use", "13800000001").commit();
  }

  @After
  public void tearDown() {
    // The paid switch is static and outlives the test, so it is reset here before the next test
    // runs.
    b_2.answerPaidForTest(false);
    server.stop();
  }

  /**
   * Only finds fields declared on the object's own runtime class, not on its superclasses.
   */
  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Polls up to 40 times, 50 ms apart (about 2 s), for the first registered driver's push ID. It
   * returns whatever is there by then, which may be null.
   */
  private Object pushIdWhenSet() throws Exception {
    Object d = ((List<?>) field(server, "drivers")).get(0);
    for (int i = 0; i < 40 && field(d, "pushId") == null; i++) {
      settle(50);
    }
    return field(d, "pushId");
  }

  private Activity pay(String from) throws Exception {
    Activity pay = Robolectric.buildActivity(Pay_Activity.class,
        new Intent(app, Pay_Activity.class).setAction(from)).setup().get();
    settle(600);
    return pay;
  }

  @Test // J25, under native graphics as LaunchApp runs; the photo is fetched into the folder another
  // driver's made, and the second visit shows the cached photo
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void rechargeShowsBalanceAndPhotoPaysAndGoesBack() throws Exception {
    // mkdirs must create the folder, so it cannot exist before the test. The screen then fetches
    // the photo into this folder, and it must end up non-empty.
    File photo = new File(Environment.getExternalStorageDirectory(), "peldetix/.driPic/13800000001.png");
    assertTrue(photo.getParentFile().mkdirs());
    Activity pay = pay("more");
    assertEquals("账户余额:850元", ((TextView) pay.findViewById(R.id.hasmoneyText)).getText());
    assertEquals("王建国 13800000001", ((TextView) pay.findViewById(R.id.drivername)).getText());
    assertTrue(photo.length() > 0);
    assertTrue(pay.findViewById(R.id.driverhand).getBackground() instanceof BitmapDrawable);
    pay.findViewById(R.id.sixhundredText).performClick();
    pay.findViewById(R.id.paymentButton).performClick();
    settle(600);
    // With the paid switch off, the payment fails: the screen toasts and starts nothing, yet the
    // server has recorded the trade.
    assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    assertTrue(((List<?>) field(server, "trades")).get(0).toString().endsWith("amount=500"));
    assertNull(shadowOf(pay).getNextStartedActivity());
    pay.findViewById(R.id.chongBackImageButton).performClick();
    // The back button returns to FragmentBase_Activity with Driver_More in the child layout.
    Activity back = LaunchApp.follow(pay, 500);
    assertTrue(back.getFragmentManager().findFragmentById(R.id.mainlayoutchild) instanceof Driver_More);
    Activity again = pay("more");
    // The second visit must show a decoded bitmap taken from the saved file.
    assertTrue(((BitmapDrawable) again.findViewById(R.id.driverhand).getBackground()).getBitmap().getWidth() > 0);
  }

  @Test // J25 rule: a paid answer returns to the screen the recharge came from
  public void paidRechargeReturnsWhereItCameFrom() throws Exception {
    b_2.answerPaidForTest(true);
    // Each row holds the origin action, the expected target class and the expected action, which
    // is "pay-" followed by the origin.
    String[][] cases = {
      {"login", Login_Activity.class.getName(), "pay-login"},
      {"home", FragmentBase_Activity.class.getName(), "pay-home"},
      {"more", FragmentBase_Activity.class.getName(), "pay-more"},
    };
    for (String[] c : cases) {
      Activity pay = pay(c[0]);
      pay.findViewById(R.id.paymentButton).performClick();
      settle(600);
      assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
      Intent next = shadowOf(pay).getNextStartedActivity();
      assertEquals(c[1], next.getComponent().getClassName());
      assertEquals(c[2], next.getAction());
    }
  }

  @Test // J26
  public void customerCancelPushShowsTheReasonAndConfirmClearsTheOrder() throws Exception {
    app.getSharedPreferences("orderinfo", 0).edit().putString("order_num", "D200")
        .putBoolean("ISHASDATA", true).commit();
    OrderStore store = new OrderStore(app, "order", "orderinfo");
    store.insertOrder("1", "0", "0", "39", "10", "20", "5", "20", "30", "", "", "0.15");
    // Each broadcast copies this intent so that it carries its own payload. The payload "2" starts
    // nothing, while a text payload opens the cancel screen showing that text as the reason.
    Intent push = new Intent("com.igexin.sdk.action.pushmessage").putExtra("action", 10001);
    app.sendBroadcast(new Intent(push).putExtra("payload", "2".getBytes()));
    settle(50);
    assertNull(shadowOf(app).getNextStartedActivity());
    app.sendBroadcast(new Intent(push).putExtra("payload", "客户临时有事".getBytes()));
    settle(50);
    Intent next = shadowOf(app).getNextStartedActivity();
    Activity dele = Robolectric.buildActivity(DeleOrder_Activity.class, next).setup().get();
    assertEquals("客户消单原由:\n 客户临时有事", ((TextView) dele.findViewById(R.id.deleWhy)).getText());
    // Confirming clears every orderinfo preference and the local order table, starts
    // FragmentBase_Activity and finishes the cancel screen.
    dele.findViewById(R.id.ok_commint).performClick();
    assertTrue(app.getSharedPreferences("orderinfo", 0).getAll().isEmpty());
    assertTrue(store.queryOrder().isEmpty());
    next = shadowOf(dele).getNextStartedActivity();
    assertEquals(FragmentBase_Activity.class.getName(), next.getComponent().getClassName());
    assertTrue(dele.isFinishing());
  }

  @Test // J27
  public void pushClientIdIsPostedWithTheDriverId() throws Exception {
    // A broadcast with action 10002 carries the client ID, which must then be registered for
    // driver 1 on the server.
    app.sendBroadcast(new Intent("com.igexin.sdk.action.pushmessage").putExtra("action", 10002)
        .putExtra("clientid", "cid-42"));
    assertEquals("cid-42", pushIdWhenSet());
  }

  @Test // L4
  public void registerPushSendsTheTokenAndKeepsTheResult() throws Exception {
    DriverApi api = DriverApi.getInstance();
    // The token is posted for the driver. After a further settle, pushResult must hold the
    // server's "true" answer.
    api.registerPush(app, "tok-7");
    assertEquals("tok-7", pushIdWhenSet());
    settle(100);
    assertEquals("true", field(api, "pushResult"));
  }
}
