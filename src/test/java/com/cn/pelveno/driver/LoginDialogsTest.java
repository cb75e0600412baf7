/*
 * Drives the login screen under Robolectric against a backend started for each test, checking the
 * dialogs and toasts around login: the low-balance confirm, the IMEI dialog, remembered
 * credentials, the wait for the update check, and the network and GPS settings prompts. Each test
 * builds Login_Activity through open(), fills both fields and clicks login with logIn(), then
 * reads dialog or field text with text(). setUp starts the server and prepares the phone before
 * any activity is built, and tearDown asks UiHelper to dismiss its dialog before stopping the
 * server.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cn.pelveno.view.ConfirmDialog;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.UiHelper;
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
public class LoginDialogsTest {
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
    // Clears any dialog the screen left open through UiHelper before the backend goes away.
    UiHelper.getInstance().dismissDialog();
    server.stop();
  }

  // J3: low balance answer, confirm fetches id and name and opens recharge
  @Test
  public void lowBalanceConfirmFetchesIdNameAndOpensRecharge() throws Exception {
    Activity login = open();
    logIn(login, "13800000002", "123456");
    // The confirm dialog only appears once the server has answered the login, so confirmDialog
    // polls for it instead of reading the latest dialog at once.
    Dialog d = confirmDialog();
    assertEquals("信息费余额不足200,是否立即前去充值", text(d, R.id.dialog_bodyText));
    d.findViewById(R.id.dialog_determineButton).performClick();
    // Confirming must reach Pay_Activity within the 2000 follow limit, and by then the driver id
    // and name fetched on confirm are stored under driverInfo.
    assertTrue(LaunchApp.follow(login, 2000) instanceof Pay_Activity);
    assertEquals("2", PrefsManager.getInstance().getString(app, "driverInfo", "driverID", ""));
    assertEquals("李明", PrefsManager.getInstance().getString(app, "driverInfo", "driverName", ""));
  }

  // J4: the IMEI button shows the IMEI; a ticked checkbox fills account and password next start
  @Test
  public void imeiDialogAndRememberedPassword() throws Exception {
    Activity login = open();
    login.findViewById(R.id.iemiButton).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(LaunchApp.IMEI, text(d, R.id.dialog_bodyText));
    // The IMEI dialog only informs, so its cancel button is hidden and only the determine button
    // remains.
    assertEquals(View.GONE, d.findViewById(R.id.dialog_cancelButton).getVisibility());
    d.findViewById(R.id.dialog_determineButton).performClick();
    // Each row is the account and password expected on the next start after one login. The first
    // row expects empty fields after the first checkbox click and the second expects the login's
    // values after the second click, so the two clicks must leave the box in opposite states.
    String[][] cases = {{"", ""}, {"13800000001", "123456"}};
    for (String[] c : cases) {
      login.findViewById(R.id.checkBoButton).performClick();
      logIn(login, "13800000001", "123456");
      // Waits up to 60 settle rounds for the login to finish the screen, so the remembered values
      // are written before open() builds a new screen that reads them.
      for (int i = 0; i < 60 && !login.isFinishing(); i++) {
        LaunchApp.settle(50);
      }
      login = open();
      assertEquals(c[0], text(login, R.id.lodUserNameE));
      assertEquals(c[1], text(login, R.id.passWordE));
    }
  }

  // J5: a login click before the update check answered waits; after it the login goes through
  @Test
  public void loginWaitsForTheUpdateCheck() throws Exception {
    // Built with create, start and resume and no settle, unlike open(), so the update check has
    // not answered when login is clicked.
    Activity login = Robolectric.buildActivity(Login_Activity.class).create().start().resume().get();
    logIn(login, "13800000001", "123456");
    assertEquals("请稍后正在检测是否有新版本", ShadowToast.getTextOfLatestToast());
    // After settling the check has answered, and a second click goes through to the main screen.
    LaunchApp.settle(100);
    login.findViewById(R.id.loginButton).performClick();
    assertTrue(LaunchApp.follow(login, 3000) instanceof FragmentBase_Activity);
  }

  // J5: network off, then GPS off: a dialog opens the matching settings and login is refused
  @Test
  public void networkOrGpsOffAsksToOpenSettings() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The active network is kept so the second case can restore it, turning the network back on
    // and leaving only GPS off.
    NetworkInfo net = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(null);
    // First case: network off. Second case: network restored and GPS disabled. Each row pairs the
    // dialog body with the settings action the determine button must start.
    String[][] cases = {
      {"您的网络尚未打开,是否现在立即前去打开?", Settings.ACTION_WIRELESS_SETTINGS},
      {"您的GPS尚未开启，是否立即前去打开?", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
    };
    for (String[] c : cases) {
      Activity login = open();
      logIn(login, "13800000001", "123456");
      assertEquals("对不起您的网络或GPS未打开，请打开之后再登陆!", ShadowToast.getTextOfLatestToast());
      Dialog d = ShadowDialog.getLatestDialog();
      assertEquals(c[0], text(d, R.id.dialog_bodyText));
      d.findViewById(R.id.dialog_determineButton).performClick();
      assertEquals(c[1], shadowOf(login).getNextStartedActivity().getAction());
      // Prepares the state for the next case; after the last case it is simply left as set.
      shadowOf(cm).setActiveNetworkInfo(net);
      shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
          .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }
  }

  /**
   * Builds a fully set-up Login_Activity and settles 100 so its asynchronous start-up work can
   * complete before the test clicks anything.
   */
  private static Activity open() throws Exception {
    Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
    LaunchApp.settle(100);
    return login;
  }

  private static void logIn(Activity login, String account, String password) {
    ((EditText) login.findViewById(R.id.lodUserNameE)).setText(account);
    ((EditText) login.findViewById(R.id.passWordE)).setText(password);
    login.findViewById(R.id.loginButton).performClick();
  }

  private static Dialog confirmDialog() throws Exception {
    // Polls up to 60 times in 50 settle steps for a ConfirmDialog. If none appears, it returns
    // whatever dialog is latest, possibly null, and the caller's assertions fail.
    for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog); i++) {
      LaunchApp.settle(50);
    }
    return ShadowDialog.getLatestDialog();
  }

  /**
   * Finds the view by id in a Dialog or else in an Activity and reads it as a TextView; any other
   * kind of object fails the Activity cast.
   */
  private static String text(Object v, int id) {
    View view = v instanceof Dialog ? ((Dialog) v).findViewById(id) : ((Activity) v).findViewById(id);
    return ((TextView) view).getText().toString();
  }
}
