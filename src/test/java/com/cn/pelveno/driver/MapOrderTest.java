package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.model.LatLng;
import com.peldetix.android.navi.LostOrderCache;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapOrderTest extends Phone {
  private static final String BUSY = "抱歉您有未完成的订单，请点击上方找回订单按钮完成订单之后再进行创建订单！";

  // J13: the map centres on the fix, shows its address and the nearby drivers as markers, one
  // without a name too
  @Test
  public void mapShowsOwnAddressAndNearbyDrivers() throws Exception {
    Object nameless = ((List<?>) get(server, "drivers")).get(1);
    Field name = nameless.getClass().getDeclaredField("name");
    name.setAccessible(true);
    name.set(nameless, "");
    Activity a = start("login");
    click(a, R.id.funmapLayoutButton);
    Driver_Map map = (Driver_Map) frag(a, R.id.mainlayoutchild);
    fix();
    List<?> markers = (List<?>) get(map.baiduMap, "overlays");
    until(() -> markers.size() == 3);
    assertEquals(3, markers.size());
    assertEquals("上海市黄浦区南京东路100号", text(a, R.id.setAddress));
    assertEquals(31.231, ((LatLng) get(map.baiduMap, "target")).latitude, 1e-9);
  }

  // J14: the order tab shows the driver's current order; "gone order" opens it
  @Test
  public void orderTabFindsAndOpensTheCurrentOrder() throws Exception {
    Activity a = start("login");
    click(a, R.id.funorderLayoutButton);
    until(() -> text(a, R.id.yuyueAdressText).equals("上海市黄浦区南京东路300号"));
    assertEquals("上海市黄浦区南京东路300号", text(a, R.id.yuyueAdressText));
    click(a, R.id.goneOrderButton);
    assertEquals("客户位置:上海市黄浦区南京东路300号", text(a, R.id.neworderAddressText));
  }

  // J15: a new order takes the fix's address, is made on the server and is opened
  @Test
  public void createdOrderIsMadeOnTheServerAndOpened() throws Exception {
    Activity a = start("login");
    click(a, R.id.funorderLayoutButton);
    click(a, R.id.createOrderImage);
    ((EditText) a.findViewById(R.id.readEdittext)).setText("13987654321");
    click(a, R.id.createSaveButton);
    fix();
    until(() -> frag(a, R.id.mainlayout) instanceof Driver_GetOrder);
    assertTrue(frag(a, R.id.mainlayout) instanceof Driver_GetOrder);
    String num = pref("orderinfo", "order_num");
    assertEquals("13987654321", order(num, "phone"));
    assertEquals("上海市黄浦区南京东路100号", order(num, "start"));
  }

  // J15 rules: a phone that is not 11 long, and an order under way ("-3"), give their toast
  @Test
  public void refusedCreationsGiveTheirToast() throws Exception {
    post("Phone/InsertOrder/getDriverOp", "order_num=D200&isJieDan=true");
    Activity a = start("login");
    click(a, R.id.funorderLayoutButton);
    click(a, R.id.createOrderImage);
    String[][] cases = {{"1398765432", "请输入正确的手机号码!"}, {"13987654321", BUSY}};
    for (String[] c : cases) {
      ((EditText) a.findViewById(R.id.readEdittext)).setText(c[0]);
      click(a, R.id.createSaveButton);
      fix();
      until(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(c[1], ShadowToast.getTextOfLatestToast());
    }
    assertTrue(frag(a, R.id.mainlayoutchild) instanceof Driver_Order);
  }

  // J16: unseen lost orders are listed from the order tab; back opens the order tab
  @Test
  public void lostOrdersAreListedAndBackOpensTheOrderTab() throws Exception {
    LostOrderCache.getInstance().saveLostOrder("2025-05-01 10:00:00", app);
    LostOrderCache.getInstance().saveLostOrder("2025-05-01 11:00:00", app);
    Activity a = start("login");
    click(a, R.id.funorderLayoutButton);
    ListView list = a.findViewById(R.id.lostOrderList);
    assertEquals(2, list.getAdapter().getCount());
    TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.lostordertime);
    assertEquals("时间: 2025-05-01 11:00:00", row.getText().toString());
    click(a, R.id.lostback);
    assertTrue(frag(a, R.id.mainlayoutchild) instanceof Driver_Order);
  }
}
