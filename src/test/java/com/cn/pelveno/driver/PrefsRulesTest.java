/*
 * Robolectric unit tests of the preference and order-store helpers, run without a backend. They
 * check that saveOrderInfo saves all order fields or none, that parseFeeRules fills the meter's
 * fee rules or reports failure, and how LostOrderCache keys saved orders and reads bad JSON.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.cn.pelveno.data.OrderStore;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.PrefsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test // rule: saveOrderInfo saves every field or, on a missing one, nothing
  public void saveOrderInfoSavesAllOrNothing() {
    // The three %s slots take the order_num field, the isVip value, and an optional
    // vipcoupon_value tail.
    String order = "{\"start_place\":\"S\",\"order_latitude\":\"31.2\",\"order_lonitude\":\"121.4\","
        + "\"from_phonenum\":\"139\",%s\"call_time\":\"T\",\"orderid\":\"200\",\"isVip\":%s,"
        + "\"banlan\":\"0\",\"coupon_fk\":7,\"coupon_value\":10%s}";
    // Columns are the order_num part, isVip, the tail, the expected stored order_num (null when
    // nothing is saved), and the expected vipcoupon_value. A VIP order without vipcoupon_value is
    // not saved, and neither is one that lacks order_num.
    String[][] cases = {
      {"\"order_num\":\"D200\",", "false", "", "D200", "-1"},
      {"\"order_num\":\"D200\",", "true", ",\"vipcoupon_value\":5", "D200", "5"},
      {"\"order_num\":\"D200\",", "true", "", null, "-1"},
      {"", "false", "", null, "-1"},
    };
    SharedPreferences sp = app.getSharedPreferences("orderinfo", 0);
    for (String[] c : cases) {
      // Clears the file for each case so no value carries over from the one before.
      sp.edit().clear().commit();
      boolean saved = PrefsStore.getInstance().saveOrderInfo(app, String.format(order, c[0], c[1], c[2]));
      assertEquals(c[3] != null, saved);
      assertEquals(c[3], sp.getString("order_num", null));
      // coupon_value is 10 only after a save; otherwise the default -1 comes back.
      assertEquals(saved ? 10 : -1, sp.getInt("coupon_value", -1));
      assertEquals(Integer.parseInt(c[4]), sp.getInt("vipcoupon_value", -1));
    }
  }

  @Test // rule: parseFeeRules fills the meter's fee rules, false when the answer lacks them
  public void parseFeeRulesStoresTheCityRulesOrFails() {
    OrderStore store = new OrderStore(app, "order", "orderinfo");
    // The order row must exist before parseFeeRules can fill in the fee columns.
    store.insertOrder("0", "0", "0", "", "", "", "", "", "", "", "", "");
    String fee = "[{\"fee_unit\":\"20\",\"include_km\":\"10\",\"per_x_km\":\"5\",\"per_x_min\":\"30\","
        + "\"start_fee\":\"39\",\"wait_fee_unit\":\"20\",\"city_rate\":\"0.15\"}]";
    assertTrue(PrefsStore.getInstance().parseFeeRules(store, fee));
    assertEquals("39", store.queryOrder().get("start_fee"));
    assertEquals("0.15", store.queryOrder().get("city_rate"));
    // Both an empty array and a rule without city_rate return false.
    assertFalse(PrefsStore.getInstance().parseFeeRules(store, "[]"));
    assertFalse(PrefsStore.getInstance().parseFeeRules(store, fee.replace("city_rate", "x")));
  }

  @Test // rule: lost orders are kept under keys "0","1",... and mark them unseen; bad JSON reads null
  public void lostOrderCacheKeysOrdersAndReadsBadInputAsNull() {
    LostOrderCache cache = LostOrderCache.getInstance();
    SharedPreferences sp = app.getSharedPreferences("LOSTORDER", 0);
    // Seeds an unreadable "time" value and isLook true. Saving then starts the keys again at "0"
    // and sets isLook to false.
    sp.edit().putString("time", "broken").putBoolean("isLook", true).commit();
    cache.saveLostOrder("a", app);
    cache.saveLostOrder("b", app);
    cache.saveLostOrder("c", app);
    assertEquals("{\"0\":\"a\",\"1\":\"b\",\"2\":\"c\"}", sp.getString("time", ""));
    assertFalse(sp.getBoolean("isLook", true));
    // getJsonValue returns null both for a missing key and for text that is not JSON.
    // parseJsonArray returns null for an object.
    assertEquals("v", cache.getJsonValue("k", "{\"k\":\"v\"}"));
    assertNull(cache.getJsonValue("k", "{\"j\":\"v\"}"));
    assertNull(cache.getJsonValue("k", "not json"));
    assertNull(cache.parseJsonArray("{}"));
  }
}
