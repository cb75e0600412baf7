package com.cn.pelveno.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.peldetix.android.api.DriverApi;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ProxySelector;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * Not a unit test: starts the app under Robolectric the way a phone would, with the backend
 * replacement running and the JVM's proxy settings pointing the app at it. It prints what each
 * screen shows and writes a picture of it to target/screens/. Run it with
 * `mvn -q test -Dtest=LaunchApp`; add -Daccount=... -Dpassword=... to log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  /** The device id a run gives the phone; the seeded driver is bound to it. */
  static final String IMEI = "864000000000001";

  @Test
  public void launch() throws Exception {
    BackendServer server = startBackend();
    System.out.println("[app] backend replacement on 127.0.0.1:" + server.port());
    try {
      Context app = RuntimeEnvironment.getApplication();
      preparePhone(app);
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
          .setPackage(app.getPackageName());
      ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
      String name = ri.activityInfo.name;
      System.out.println("[app] application=" + app.getClass().getName() + " launcher=" + name);
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
      Activity activity = Robolectric.buildActivity(cls, intent.setClassName(app, name)).setup().get();
      show(activity);
      activity = follow(activity, 2500);
      show(activity);
      String account = System.getProperty("account");
      if (account != null && activity instanceof Login_Activity) {
        ((EditText) activity.findViewById(R.id.lodUserNameE)).setText(account);
        ((EditText) activity.findViewById(R.id.passWordE)).setText(System.getProperty("password", ""));
        activity.findViewById(R.id.loginButton).performClick();
        Activity next = follow(activity, 3000);
        System.out.println("[app] toast: " + ShadowToast.getTextOfLatestToast());
        if (next != activity) {
          settle(1000);
          startServices(app);
          settle(2000);
          show(next);
        }
      }
    } finally {
      server.stop();
    }
  }

  /** The backend replacement on a free port, with the JVM's proxy settings pointing at it. */
  static BackendServer startBackend() throws Exception {
    BackendServer server = BackendServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
    return server;
  }

  /** What a phone has: permissions granted, a device id, GPS and network on. */
  static void preparePhone(Context app) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // The app's HTTP client goes the way the JVM's proxy settings say, to the backend replacement.
    try {
      Field field = DriverApi.class.getDeclaredField("client");
      field.setAccessible(true);
      DefaultHttpClient http =
          (DefaultHttpClient) ((AsyncHttpClient) field.get(DriverApi.getInstance())).getHttpClient();
      http.setRoutePlanner(new ProxySelectorRoutePlanner(
          http.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
      // The client shares one HttpContext between its requests, so this interceptor can read the
      // connection of another request that has just released it; no proxy here asks for a login.
      http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Lets timers, the server and the main looper run for about ms milliseconds. */
  static void settle(long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    do {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    } while (System.currentTimeMillis() < end);
  }

  /** Creates the services that the app started, as Android would. */
  static void startServices(Context app) throws Exception {
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      @SuppressWarnings("unchecked")
      Class<? extends android.app.Service> cls =
          (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
      Robolectric.buildService(cls, intent).create().startCommand(0, 0);
      System.out.println("[app] service " + cls.getSimpleName());
    }
  }

  /** Waits up to ms for the activity to start another one, and starts that one as Android would. */
  static Activity follow(Activity activity, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    Intent next;
    do {
      settle(50);
      next = shadowOf(activity).getNextStartedActivity();
    } while (next == null && System.currentTimeMillis() < end);
    if (next == null) {
      return activity;
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
    Activity started = Robolectric.buildActivity(cls, next).setup().get();
    settle(200);
    return started;
  }

  static void show(Activity activity) throws Exception {
    System.out.println("[app] screen " + activity.getLocalClassName());
    View root = activity.getWindow().getDecorView();
    dump(root.findViewById(android.R.id.content), "  ");
    File dir = new File("target/screens");
    dir.mkdirs();
    File png = new File(dir, activity.getLocalClassName() + ".png");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("[app] picture " + png.getPath());
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
    String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
    System.out.println("[app] " + indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
