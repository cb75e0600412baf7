/*
 * Sends the stored driver id and the given client id to a server as a POST on a background thread,
 * and logs only when the response code is 200. Failures are printed and swallowed, and the
 * connection is disconnected in the finally block whenever it was opened.
 */
package com.cn.pelveno.service;

import android.util.Log;

import com.peldetix.android.navi.PrefsManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class PushUploadThread extends Thread {
	final PushReceiver receiver;
	private final String clientId;

	PushUploadThread(PushReceiver receiver, String clientId) {
		this.receiver = receiver;
		this.clientId = clientId;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http://www.driverapp.example/index.php/AdminAdd/DriverInterface/gpush");
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			OutputStream os = connection.getOutputStream();
			// The driver id falls back to "0" when none is saved under driverInfo.
			os.write(("driverid=" + PrefsManager.getInstance().getString(receiver.context, "driverInfo", "driverID", "0")
					+ "&cid=" + clientId).getBytes());
			os.flush();
			os.close();
			// Reading the response code completes the request after the body stream is closed.
			if (connection.getResponseCode() == 200) {
				Log.i("driver", "====上传成功=======");
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
