/*
 * Handles an uncaught exception by building a text report with the time, device model, SDK level,
 * OS release and stack traces, and logging it under the tag "drivererror". It then sends an exit
 * broadcast, stops four background services and ends the process, using the Context given at
 * construction.
 */
package com.peldetix.android.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.common.logging.Log;
import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.service.OdometerService;
import com.cn.pelveno.service.TimerService;
import com.cn.pelveno.service.UpLoadService;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.ServiceController;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.androidpn.client.NotificationService;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final String errorBanner = "--------ERROR---------";
	private final String errorInfoBanner = "---------ERRORINFO----";

	private Context context;
	private StringBuffer report;
	private String errorTime;
	private String deviceType;
	private int sdkVersion;
	private String systemVersion;

	public CrashHandler(Context context) {

		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Each call starts a new buffer, so the report holds only this crash.
		report = new StringBuffer();

		errorTime = AppUtils.getCurrentTime();
		deviceType = Build.MODEL;
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		systemVersion = android.os.Build.VERSION.RELEASE;

		StringWriter stringWriter = new StringWriter();
		PrintWriter debugPrinter = new PrintWriter(stringWriter);
		ex.printStackTrace(debugPrinter);
		Throwable cause = ex.getCause();
		// Prints the trace of each nested cause in turn, stopping when getCause returns null.
		while (cause != null) {
			cause.printStackTrace(debugPrinter);
			cause = cause.getCause();
		}
		debugPrinter.flush();
		debugPrinter.close();
		String msg = stringWriter.toString();

		// Each line ends with \r\n: the first banner, four key:value lines, the second banner,
		// then the traces.
		report.append(errorBanner + "\r\n");
		report.append("errorTime:" + errorTime + "\r\n");
		report.append("deviceType:" + deviceType + "\r\n");
		report.append("deviceSDKVersion:" + sdkVersion + "\r\n");
		report.append("deviceSystemVersion:" + systemVersion + "\r\n");
		report.append(errorInfoBanner + "\r\n");
		report.append(msg + "\r\n");

		Log.e("drivererror", report.toString());

		// stop all background services before killing the process
		BroadcastManager.getInstance().sendBroadcast(
				"com.peldetix.driver.exit", context, null);
		ServiceController.getInstance().stopDriverService(context,
				TimerService.class, "isRunningTimeService");
		ServiceController.getInstance().stopDriverService(context,
				UpLoadService.class, "isRunningUpLoadService");
		Intent odometerService = new Intent(context, OdometerService.class);
		context.stopService(odometerService);
		Intent notifyService = new Intent(context, NotificationService.class);
		context.stopService(notifyService);
		// The context is cleared after its last use, and System.exit(0) then ends the process, so
		// this method never returns normally.
		context = null;
		System.exit(0);
	}

}
