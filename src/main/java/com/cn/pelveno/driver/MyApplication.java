/*
 * Application class that, in the main process only, initialises the map SDK and a crash handler
 * and registers itself for tick broadcasts. On each tick it lists the running services and starts
 * TimerService or UpLoadService when preferences say it should run but it is absent; while either
 * should run and no push message has been received, it also polls the driver status. A status
 * reply of 2 schedules an OrderLostCheckTask five seconds later on a new Timer. An exit broadcast
 * unregisters the receiver, stops the push service and ends the process.
 */
package com.cn.pelveno.driver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.logging.Log;
import com.baidu.mapapi.SDKInitializer;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.igexin.sdk.PushManager;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.callback.ReceiverCallback;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.crash.CrashHandler;
import com.peldetix.android.navi.PrefsManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class MyApplication extends Application implements ReceiverCallback, StatusCallback {

    /**
     * Set only in the main process; in any other process it stays null and the receiver is never
     * registered.
     */
    private Context appContext;
    private ActivityManager activityManager;
    /**
     * Reset to false on every tick before the running services are scanned.
     */
    private boolean timeServiceRunning = false, upLoadServiceRunning = false;
    private boolean receiverRegistered = false;
    private List items = new LinkedList();

    /**
     * Matches this process id against the running app processes; returns an empty string when none
     * matches, which onCreate treats as not the main process.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    @Override
    public void onCreate() {
        // only the main process initialises the SDKs and the crash handler
        if (getProcessName(this).equals("com.cn.pelveno.driver")) {
            SDKInitializer.initialize(this);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            Log.i("driver", "=driver==>" + getApplicationContext());
            appContext = getApplicationContext();
        }
        // receiverRegistered prevents a second registration; only the exit broadcast clears it
        // again.
        if (appContext != null && receiverRegistered == false) {
            receiverRegistered = true;
            BroadcastManager.getInstance().registerTickReceiver(appContext, this);
            Log.i("driver", "===广播接收注册完毕====");
        } else {
            Log.i("driver", "===广播接收已经被注册====" + appContext + ";;==>" + receiverRegistered);
        }
    }

    @Override
    public void onBroadcast(Context context, Intent intent, String action) {
        // ACTION_TIME_TICK arrives once a minute, so the service check and status poll run at most
        // once a minute.
        if (action.equals(Intent.ACTION_TIME_TICK)) {
            timeServiceRunning = false;
            upLoadServiceRunning = false;
            if (activityManager == null) {
                activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            }
            // Integer.MAX_VALUE asks for every running service; matching is by full class name
            // string, so renaming either service class means changing these strings.
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo s : services) {
                if (s.service.getClassName().equals("com.cn.pelveno.service.TimerService")) {
                    timeServiceRunning = true;
                }
                if (s.service.getClassName().equals("com.cn.pelveno.service.UpLoadService")) {
                    upLoadServiceRunning = true;
                }
            }
            // restart services that should be running but were killed
            if (!timeServiceRunning && PrefsManager.getInstance().getBoolean(appContext, "driverInfo", "isRunningTimeService", false)) {
                startService(new Intent(appContext, TimerService.class));
            }
            if (!upLoadServiceRunning && PrefsManager.getInstance().getBoolean(appContext, "driverInfo", "isRunningUpLoadService", false)) {
                startService(new Intent(appContext, UpLoadService.class));
            }
            // The status poll stops once orderinfo/isGetPushMessage is true; the log line below is
            // written whether or not the poll is sent.
            if (PrefsManager.getInstance().getBoolean(appContext, "driverInfo", "isRunningUpLoadService", false)
                    || PrefsManager.getInstance().getBoolean(appContext, "driverInfo", "isRunningTimeService", false)) {
                if (!PrefsManager.getInstance().getBoolean(appContext, "orderinfo", "isGetPushMessage", false)) {
                    DriverApi.getInstance().getDriverStatus(appContext, this);
                }
                Log.i("driver", "=isRunningTimeService==>" + timeServiceRunning + "=isRunningUpLoadService==>" + upLoadServiceRunning);
            }
        } else if (action.equals("com.peldetix.driver.exit")) {
            Log.i("driver", "===stopBroad====");
            receiverRegistered = false;
            BroadcastManager.getInstance().unregisterTickReceiver(appContext);
            // The receiver is unregistered and the push service stopped first, because
            // System.exit(0) ends the process right after.
            PushManager.getInstance().stopService(appContext);
            System.exit(0);
        }
    }

    @Override
    public void onStatusUpdate(int urlId, String result) {
        switch (urlId) {
            case 1002007:
                if (result != null && !result.equals("")) {
                    // strip the surrounding quote characters
                    String status = result.substring(1, result.length() - 1);
                    // Example: a reply of "2" in quotes is cut to 2 and schedules the check; any
                    // other status, or a null or empty reply, does nothing.
                    if (status.equals("2")) {
                        Timer timer = new Timer();
                        OrderLostCheckTask task = new OrderLostCheckTask(MyApplication.this);
                        // Each such reply creates its own Timer, so the task runs once, 5000 ms
                        // later, on that timer's thread.
                        timer.schedule(task, 5 * 1000);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusReset(int urlId, String error) {

    }
}
