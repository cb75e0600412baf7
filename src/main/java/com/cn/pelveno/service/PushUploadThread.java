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
		HttpURLConnection ht = null;
		try {
			URL url = new URL("http://www.driverapp.example/index.php/AdminAdd/DriverInterface/gpush");
			ht = (HttpURLConnection) url.openConnection();
			ht.setDoInput(true);
			ht.setDoOutput(true);
			ht.setUseCaches(false);
			ht.setRequestMethod("POST");
			ht.setConnectTimeout(5000);
			ht.setReadTimeout(5000);
			ht.connect();
			OutputStream os = ht.getOutputStream();
			os.write(("driverid=" + PrefsManager.getInstance().getString(receiver.context, "driverInfo", "driverID", "0")
					+ "&cid=" + clientId).getBytes());
			os.flush();
			os.close();
			if (ht.getResponseCode() == 200) {
				Log.i("driver", "====上传成功=======");
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ht != null)
				ht.disconnect();
		}
	}
}
