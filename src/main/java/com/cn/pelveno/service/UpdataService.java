/*
 * Downloads and installs an app update while showing progress. onCreate shows a non-cancelable
 * DownloadProgressDialog over the activity held by ActivityHolder, schedules ProgressRefreshTask
 * every 2 seconds and starts ApkDownloadThread. downloadApk writes the response to driver_app.apk
 * under /peldetix/update on external storage, updating the byte counters and state as it goes.
 * onMessage, reached through SafeHandler, reads state to refresh the dialog or report a network
 * error, and installApk opens the file in the package installer and stops the service.
 */
package com.cn.pelveno.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cn.pelveno.driver.R;
import com.cn.pelveno.view.DownloadProgressDialog;
import com.peldetix.android.callback.MessageCallback;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.navi.ActivityHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

public class UpdataService extends Service implements MessageCallback {
	private DownloadProgressDialog progressDialog;
	SafeHandler handler;
	private Timer updateTimer;
	/**
	 * Written by the download thread and read in onMessage.
	 */
	int totalBytes = 0;
	int downloadedBytes = 0;
	private int progressPercent = 0;
	private Notification notification;
	private final int stateDownloading = 1;
	private final int stateError = 2;

	/**
	 * State 0 means no chunk has arrived yet, and onMessage does nothing for it.
	 */
	private int state = 0;
	
	void installApk(File file) {
		Log.e("tc", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
		 handler.sendMessage(new Message());
		progressDialog.dismiss();
		stopService(new Intent(this,UpdataService.class));
	}

	protected File downloadApk(String apkUrl) {
		String sdcard = Environment.getExternalStorageDirectory().toString();
	
		File updateDir = new File(sdcard + "/peldetix/update");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}

		File file = new File(sdcard + "/peldetix/update/" + "driver_app.apk");
		// Any earlier file is deleted so the new download starts from an empty file.
		if (file.exists()) {
			file.delete();
		}

		URL url;
		try {
			url = new URL(apkUrl);

			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(15 * 1000);
				conn.setConnectTimeout(15 * 1000);
				InputStream is = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length.
				totalBytes = conn.getContentLength();
				progressDialog.setMaxProgress(totalBytes);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[256];
				int r = 0;

				conn.connect();
				while (is != null) {
					r = is.read(buffer);
					// read returns -1 at the end of the stream, which ends the loop.
					if (r <= 0) {
						break;
					}
					fos.write(buffer, 0, r);
					downloadedBytes = downloadedBytes + r;
					state = stateDownloading;

				}

				conn.disconnect();
				fos.close();
				is.close();

				// The file is returned on failure too; an IOException sets stateError, while a
				// malformed URL leaves state unchanged.
				return file;
			} catch (IOException e) {
				state = stateError;
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return file;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notification = new Notification();
		notification.icon = R.drawable.login_bottom;
		notification.tickerText = "任务下载中....";
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.activity_downloadupdata);
		this.notification.contentView = contentView;
		progressDialog = new DownloadProgressDialog(ActivityHolder.getInstance().getActivity(), R.style.downloaddialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.showProgressText("0%");
		handler = new SafeHandler(this,this);
		updateTimer = new Timer();
		ProgressRefreshTask updateTask = new ProgressRefreshTask(this);
		updateTimer.schedule(updateTask, 0, 2000);
		new ApkDownloadThread(this).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onMessage(Message message) {
		switch (state) {
		case stateDownloading:
			if (totalBytes != 0) {
				// The long multiply avoids int overflow, since downloadedBytes * 100 exceeds an
				// int past 21,474,836 bytes; 512000 of 2048000 bytes gives 25.
				progressPercent = (int) (downloadedBytes * 100L / totalBytes);
			}
			progressDialog.setProgress(downloadedBytes);
			progressDialog.showProgressText(progressPercent + "%");
			break;
		case stateError:
			// The dialog is closed on error, but the refresh timer keeps running until onDestroy.
			Toast.makeText(this, "网络异常，请到网络较好的地方更新!",Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
}
