/*
 * Runs the splash and login flows under Robolectric against a backend started for each test. Every
 * login goes through the private logIn helper, which fills both fields, clicks login and returns
 * the activity that follows within 2000. Tests then assert on that activity and on the latest
 * toast.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import com.peldetix.android.crash.CrashHandler;
import com.peldetix.android.navi.PrefsManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** J1 and J2: the splash opens the login screen; the server's login answers reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  private BackendServer server;
  private Context app;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void splashSetsUpTheAppAndOpensLoginAfterTwoSeconds() throws Exception {
    // The default uncaught exception handler must already be a CrashHandler when the test begins.
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    long start = System.currentTimeMillis();
    Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
    assertTrue(welcome.findViewById(R.id.welcome).getBackground() != null);
    assertTrue(LaunchApp.follow(welcome, 3000) instanceof Login_Activity);
    // Wall-clock time proves the splash waited at least two seconds before moving on to login;
    // follow's 3000 limit leaves a second of slack.
    assertTrue(System.currentTimeMillis() - start >= 2000);
  }

  @Test
  public void seededDriverLogsInAndOpensTheMainScreen() throws Exception {
    Activity next = logIn("13800000001", "123456");
    assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
    assertTrue(next instanceof FragmentBase_Activity);
    // After login, the seeded account's id is stored as "1" under driverInfo.
    assertEquals("1", PrefsManager.getInstance().getString(app, "driverInfo", "driverID", ""));
  }

  @Test
  public void refusedLoginsGiveTheirToastAndStay() throws Exception {
    // Rows are account, password and expected toast: an empty password, a wrong password, a
    // blocked account and an IMEI mismatch. In every row follow must return the login screen
    // itself.
    String[][] cases = {
      {"13800000001", "", "对不起！,账号或密码不能为空"},
      {"13800000001", "wrong", "登陆失败，请检查账号和密码是否正确!"},
      {"13800000003", "123456", "您已经被屏蔽，请联系客服咨询相关事宜！"},
      {"13800000004", "123456", "您的IEMI不匹配！"},
    };
    for (String[] c : cases) {
      Activity next = logIn(c[0], c[1]);
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
      assertTrue(next instanceof Login_Activity);
    }
  }

  private Activity logIn(String account, String password) throws Exception {
    Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
    // Settles 100 after building so the screen's start-up work finishes before the click; the next
    // activity is then followed for up to 2000.
    LaunchApp.settle(100);
    ((EditText) login.findViewById(R.id.lodUserNameE)).setText(account);
    ((EditText) login.findViewById(R.id.passWordE)).setText(password);
    login.findViewById(R.id.loginButton).performClick();
    return LaunchApp.follow(login, 2000);
  }
}
