/*
 * Robolectric tests run the app's location upload service and its update service against a local
 * backend server started fresh for each test. setUp starts the backend and prepares the app
 * through LaunchApp. Each test creates one service through ctl, and tearDown destroys that service
 * and then stops the server. Geocoder results come from static fields of StaticShadowGeocoder, so
 * a Geocoder the app builds itself also returns the addresses a test sets.
 */
package com.cn.pelveno.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import com.cn.pelveno.service.UpLoadService;
import com.cn.pelveno.service.UpdataService;
import com.cn.pelveno.view.DownloadProgressDialog;
import com.peldetix.android.navi.PrefsManager;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * With the StaticShadowGeocoder shadow, every reverse lookup in a test returns the list stored in
 * StaticShadowGeocoder.fromLocation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticShadowGeocoder.class)
public class ServicesTest {
  private BackendServer server;
  private Application app;
  /**
   * Every test must assign this, because tearDown calls destroy on it without a null check.
   */
  private ServiceController<?> ctl;

  @Before
  public void setUp() throws Exception {
    server = LaunchApp.startBackend();
    app = RuntimeEnvironment.getApplication();
    LaunchApp.preparePhone(app);
  }

  @After
  public void tearDown() {
    ctl.destroy();
    server.stop();
  }

  @Test // J29: a GPS fix gives the address broadcast; the minute task uploads the position
  public void fixIsBroadcastAndUploaded() throws Exception {
    PrefsManager.getInstance().putString(app, "driverInfo", "driverID", "1");
    Address a = new Address(Locale.CHINA);
    a.setLocality("上海市");
    a.setSubLocality("浦东新区");
    a.setThoroughfare("世纪大道");
    a.setSubThoroughfare("100号");
    // No address line or admin area is set, so the expected text is the other four parts joined
    // with no separator: 上海市 + 浦东新区 + 世纪大道 + 100号.
    StaticShadowGeocoder.fromLocation = List.of(a);
    ctl = Robolectric.buildService(UpLoadService.class).create();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(31.1);
    fix.setLongitude(121.6);
    // The shadow LocationManager hands this fix to each listener registered for the GPS provider.
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    LaunchApp.settle(100);
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // The newest broadcast is last in the list, so it carries the address from this fix.
    Intent place = sent.get(sent.size() - 1);
    assertEquals("com.peldetix.driver.nowPlace", place.getAction());
    assertEquals("上海市浦东新区世纪大道100号", place.getStringExtra("address"));
    ((UpLoadService) ctl.get()).onTick(0);
    // This asks the backend for drivers near the same point, after onTick(0) has run the upload
    // once without waiting for its schedule.
    URL find = new URL("http://127.0.0.1:" + server.port()
        + "/index.php/Phone/FindDriver/DriverFind?did=5&lat=31.1&lon=121.6");
    String near = "";
    // The upload finishes on its own time, so the query is retried up to 20 times and stops as
    // soon as the reply contains phone 13800000001.
    for (int i = 0; i < 20 && !near.contains("13800000001"); i++) {
      LaunchApp.settle(100);
      near = new String(find.openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes());
    }
    // Passing the reply as the message makes a failure show what the backend returned.
    assertTrue(near, near.contains("\"new_latitude\":\"31.1\",\"new_lonitude\":\"121.6\""));
  }

  @Test // J30: the APK comes from the server under a progress dialog and goes to the installer
  public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
    startUpdate();
    // The latest dialog is the update's progress dialog, which the test keeps in order to check it
    // after the download.
    DownloadProgressDialog dialog = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
    Intent install = null;
    // The install intent only appears after the download, so the test polls up to 30 times.
    for (int i = 0; i < 30 && install == null; i++) {
      LaunchApp.settle(100);
      install = shadowOf(app).getNextStartedActivity();
    }
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // Files.mismatch gives -1 only when both files match byte for byte, so the downloaded APK
    // equals the file the server offers.
    assertEquals(-1, Files.mismatch(Paths.get("stubs/server/DriverPart.apk"), Paths.get(install.getData().getPath())));
    // One more pass lets the dialog show its final 100% progress and be dismissed before it is
    // checked.
    LaunchApp.settle(100);
    assertEquals("更新进度：100%", ((TextView) dialog.findViewById(R.id.downloadhowmath)).getText());
    assertFalse(dialog.isShowing());
  }

  @Test // J30: with the server down the update ends with the network toast
  public void updateWithServerDownGivesTheNetworkToast() throws Exception {
    // The server is stopped before the update starts, so the download cannot connect.
    server.stop();
    startUpdate();
    for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
      LaunchApp.settle(100);
    }
    assertEquals("网络异常，请到网络较好的地方更新!", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /**
   * setup() takes Pay_Activity through create, start and resume before UpdataService is created;
   * ctl is set here so that tearDown can destroy the service.
   */
  private void startUpdate() {
    Robolectric.buildActivity(Pay_Activity.class).setup();
    ctl = Robolectric.buildService(UpdataService.class).create();
  }
}
