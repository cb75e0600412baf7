/*
 * Robolectric tests that drive the "more" screen of FragmentBase_Activity against a backend
 * started fresh for each test. They cover paged notices that open in a dialog, the city's service
 * rules, today's and this month's order history, the hotline, update and recharge buttons, short
 * first pages, and the toasts shown for failed or unreadable answers. Every test first calls
 * more(), which seeds the driver preferences, builds the activity and opens the more screen. The
 * helpers text, rows and tap all read the activity held in field a, so a must be assigned before
 * any of them is used.
 */
package com.cn.pelveno.driver;

import static com.cn.pelveno.driver.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndHistoryTest {
  private BackendServer server;
  private Activity a;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    LaunchApp.preparePhone(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Writes driverInfo and LOGININFO with commit before the activity is built, so the values are
   * already stored when it starts with action "login". It then settles 200 ms, clicks
   * funmoreLayoutButton and settles 100 ms more, returning with the more screen shown. It is
   * static and takes the driver and city IDs, so a test can pick its data set: ("1","1") gives
   * full pages, and ("5","2") gives short ones.
   */
  static Activity more(String driver, String city) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("driverInfo", 0).edit().putString("driverID", driver)
        .putString("cityID", city).putString("driverJob", "13800000001")
        .putString("driverName", "王建国").commit();
    app.getSharedPreferences("LOGININFO", 0).edit().putString("use", "13800000001").commit();
    Activity a = Robolectric.buildActivity(FragmentBase_Activity.class,
        new Intent(app, FragmentBase_Activity.class).setAction("login")).setup().get();
    settle(200);
    a.findViewById(R.id.funmoreLayoutButton).performClick();
    settle(100);
    return a;
  }

  private String text(int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Subtracts the footer views because ListView.getCount includes them. For example, ten notices
   * plus the load-more footer gives a count of 11, and this returns 10.
   */
  private int rows(int list) {
    ListView l = a.findViewById(list);
    return l.getCount() - l.getFooterViewsCount();
  }

  /**
   * Settles for the given time after the click so that the screen's network answer is applied
   * before the test asserts.
   */
  private void tap(int id, long ms) throws Exception {
    a.findViewById(id).performClick();
    settle(ms);
  }

  @Test // J9
  public void noticesComeInPagesOfTenLoadMoreAndOpenInADialog() throws Exception {
    a = more("1", "1");
    tap(R.id.gonggao, 700);
    // The first page holds ten notices. Loading more brings the total to 12, and the footer text
    // then changes to say there is nothing more.
    assertEquals(10, rows(R.id.gonggaoListView));
    assertEquals("点击加载更多", text(R.id.moreText));
    tap(R.id.footlayout, 700);
    assertEquals(12, rows(R.id.gonggaoListView));
    assertEquals("没有更多了", text(R.id.moreText));
    ListView list = a.findViewById(R.id.gonggaoListView);
    // Builds the first row straight from the adapter to read its title. A click on that row opens
    // a dialog whose WebView loads the notice page.
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("新订单提醒功能说明", ((TextView) row.findViewById(R.id.titlText)).getText());
    list.performItemClick(row, 0, 0);
    WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
    assertEquals("http://www.driverapp.example/Public/notice/12.html",
        shadowOf(page).getLastLoadedUrl());
  }

  @Test // J10
  public void serviceRulesShowAllRuleTextsOfTheCity() throws Exception {
    a = more("1", "1");
    tap(R.id.fuwuguifan, 700);
    String t = text(R.id.fuwuText);
    // Passes t as the failure message so a mismatch shows the whole text. The rules must start
    // with section one and put sections two and three on new lines.
    assertTrue(t, t.startsWith("一、接单后") && t.contains("\n二、") && t.contains("\n三、"));
  }

  @Test // J11
  public void historyShowsTodaysOrdersAndMonthOrdersPagedByTen() throws Exception {
    a = more("1", "1");
    tap(R.id.hos, 700);
    assertEquals(3, rows(R.id.todayList));
    ListView today = a.findViewById(R.id.todayList);
    View row = today.getAdapter().getView(0, null, today);
    String num = ((TextView) row.findViewById(R.id.hosOrderNum)).getText().toString();
    assertTrue(num, num.matches("订单编号:D10[123]"));
    assertTrue(((TextView) row.findViewById(R.id.hosMoney)).getText().toString().matches("费用:\\d+元"));
    tap(R.id.monthButton, 700);
    assertEquals(10, rows(R.id.monthList));
    assertEquals("点击加载更多", text(R.id.moreText));
    String port = System.getProperty("http.proxyPort");
    // Sets the proxy port to 1 so that the next load-more request fails. The footer must still
    // offer loading more, and a second tap then succeeds.
    System.setProperty("http.proxyPort", "1"); // a failed load-more can be tapped again
    tap(R.id.footlayout, 700);
    System.setProperty("http.proxyPort", port);
    assertEquals("点击加载更多", text(R.id.moreText));
    tap(R.id.footlayout, 700);
    LocalDate now = LocalDate.now();
    // Expects 13 month rows unless today is the 1st, when yesterday falls in the previous month
    // and 11 are expected. For example, on 1 March minusDays(1) gives February, so 11 is expected.
    assertEquals(now.minusDays(1).getMonth() == now.getMonth() ? 13 : 11, rows(R.id.monthList));
    assertEquals("没有更多数据", text(R.id.moreText));
  }

  @Test // J12
  public void moreCallsTheHotlineChecksForUpdatesAndOpensRecharge() throws Exception {
    a = more("1", "1");
    // The hotline button first asks for confirmation in a dialog. Only the dialog's determine
    // button starts the ACTION_CALL intent.
    tap(R.id.shijizhuanxian, 50);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determineButton).performClick();
    Intent call = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:4000000000", call.getDataString());
    tap(R.id.banbengengxin, 100);
    assertEquals("当前为最新版本！", ShadowToast.getTextOfLatestToast());
    tap(R.id.recharge, 50);
    Intent pay = shadowOf(a).getNextStartedActivity();
    assertEquals(Pay_Activity.class.getName(), pay.getComponent().getClassName());
    assertEquals("more", pay.getAction());
  }

  @Test // J9, J11 rules: a short first page hides the footer
  public void aShortFirstPageHidesLoadMore() throws Exception {
    // Driver 5 in city 2 has only two notices and no month orders, so the footer stays GONE on
    // both lists. The more button is clicked again to get back from the notices to the more
    // screen.
    a = more("5", "2");
    tap(R.id.gonggao, 700);
    assertEquals(2, rows(R.id.gonggaoListView));
    assertEquals(View.GONE, a.findViewById(R.id.footlayout).getVisibility());
    a.findViewById(R.id.funmoreLayoutButton).performClick();
    settle(100);
    tap(R.id.hos, 500);
    tap(R.id.monthButton, 700);
    assertEquals(0, rows(R.id.monthList));
    assertEquals(View.GONE, a.findViewById(R.id.footlayout).getVisibility());
  }

  @Test // J9, J10, J11 error paths: failed and unreadable answers
  public void serverErrorsAndBadAnswersGiveTheirToasts() throws Exception {
    a = more("1", "1");
    // Binds port 0 so the system picks a free port. Paths containing monthOrder get a 200 answer
    // whose one-byte body "x" cannot be read as data. Every other path gets a 500, so notices and
    // rules show the network toast while month orders show the data toast.
    HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    bad.createContext("/", x -> {
      byte[] b = "x".getBytes();
      x.sendResponseHeaders(x.getRequestURI().getPath().contains("monthOrder") ? 200 : 500, 1);
      x.getResponseBody().write(b);
      x.close();
    });
    bad.start();
    // Points the proxy port at the bad server, so the screens' requests reach it instead of the
    // backend.
    System.setProperty("http.proxyPort", "" + bad.getAddress().getPort());
    try {
      int[][] cases = {{R.id.gonggao}, {R.id.fuwuguifan}, {R.id.hos, R.id.monthButton}};
      String[] toasts = {"网络异常", "网络异常", "数据异常，请重启APP"};
      // Each case resets the toasts so that only its own toast is checked. It returns to the more
      // screen and then taps its buttons in order; the history case needs hos before monthButton.
      for (int i = 0; i < 3; i++) {
        ShadowToast.reset();
        a.findViewById(R.id.funmoreLayoutButton).performClick();
        settle(100);
        for (int id : cases[i]) {
          tap(id, 700);
        }
        assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
      }
    } finally {
      bad.stop(0);
    }
  }
}
