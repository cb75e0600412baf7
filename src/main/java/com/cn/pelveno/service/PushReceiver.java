/*
 * Handles push broadcasts keyed by the int "action": 10001 carries a payload string, and 10002
 * carries a client id that PushUploadThread uploads on its own thread. Any payload other than "2"
 * is saved as "delewhy" in the orderinfo prefs, and DeleOrder_Activity is then launched.
 */
package com.cn.pelveno.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn.pelveno.driver.DeleOrder_Activity;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.navi.PrefsManager;

public class PushReceiver extends BroadcastReceiver implements StatusCallback{ 
	/**
	 * Static, so the latest payload outlives this receiver instance; it is emptied before each
	 * append and holds only the newest value.
	 */
	public static StringBuilder deleteReason = new StringBuilder();
	Context context;
	private Bundle bundle;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		switch (extras.getInt("action")) {
		case 10001:
			// 获取透传数据
			if (this.context == null) {
				this.context = context;
			}
			byte[] payload = extras.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				if (deleteReason != null && deleteReason.length() > 0) {
					deleteReason.delete(0, deleteReason.length());
				}
				deleteReason.append(data);
				if (!deleteReason.toString().equals("2")) {

					if (this.bundle == null) {
						this.bundle = new Bundle();

					}

					this.bundle.clear();
					Intent deleteIntent = new Intent(this.context,
							DeleOrder_Activity.class);
					PrefsManager
							.getInstance()
							.putString(this.context,
									"orderinfo", "delewhy",
									deleteReason.toString());
					this.context.startService(deleteIntent);
					// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
					// context.
					deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(deleteIntent);

				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			this.context = context;
			String cid = extras.getString("clientid");
			// The thread receives this receiver, which implements StatusCallback, along with the
			// client id.
			PushUploadThread uploadThread = new PushUploadThread(this,
					cid);
			uploadThread.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStatusUpdate(int action, String status) {
		if (status.equals("1")) {

		} else if (status.equals("2")) {
		}
	}

	@Override
	public void onStatusReset(int action, String status) {
		
	}

}
