/*
 * UI helpers shared through one instance: time formatting, login result handling, system settings
 * screens, brightness, dialogs and driver pictures. The only dialog state it keeps is the loading
 * dialog, which showLoadingDialog creates on demand and dismissDialog clears, so the two are used
 * in pairs. imageRef holds the last decoded driver picture softly.
 */
package com.peldetix.android.navi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.view.ConfirmDialog;
import com.cn.pelveno.view.ProgressDialog;
import com.peldetix.android.callback.ItemCallback;
import com.peldetix.android.download.BitmapDownloadTask;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 
 * @ClassName: UiHelper
 * @Description: 用户界面操作的辅助类
 */
public class UiHelper {
	private static UiHelper instance = null;
	private ProgressDialog dialog;
	private SoftReference<Bitmap> imageRef;

	// 单例模式
	public static UiHelper getInstance() {
		if (instance == null) {
			instance = new UiHelper();
		}
		return instance;
	}
	
	/**
	 * Turns seconds into mm:ss with zero padding: 75 gives "01:15", 605 gives "10:05"; minutes are
	 * not capped, so 3600 gives "60:00", and zero or negative gives "00:00".
	 */
	public String formatDuration(int duration) {
		if (0 < duration) {
			if (0 < duration && duration < 60) {
				if (duration < 10) {
					return "00:0" + duration;
				} else {
					return "00:" + duration;
				}
			} else {
				if (duration / 60 < 10) {
					if (duration % 60 < 10) {
						return "0" + duration / 60 + ":0" + duration % 60;
					} else {
						return "0" + duration / 60 + ":" + duration % 60;
					}
				} else {
					if (duration % 60 < 10) {
						return duration / 60 + ":0" + duration % 60;
					} else {
						return duration / 60 + ":" + duration % 60;
					}
				}
			}
		} else {
			return "00:00";
		}
	}
	
	public String handleLoginResult(Activity activity, String data) {
		// Codes "0", "1" and "3" only show a toast and return "wait"; "2" returns "recharge"; any
		// other value, null included, is saved as driver JSON and returns "login".
		String ret = "wait";
		if (data != null && data.equals("0")) {
			Toast.makeText(activity, "登陆失败，请检查账号和密码是否正确!", Toast.LENGTH_SHORT).show();
		} else if (data != null && data.equals("1")) {
			Toast.makeText(activity, "您已经被屏蔽，请联系客服咨询相关事宜！",Toast.LENGTH_SHORT).show();
		} else if (data != null && data.equals("2")) {
			Toast.makeText(activity, "信息费用不足200！", Toast.LENGTH_SHORT).show();
			ret = "recharge";
		} else if (data != null && data.equals("3")) {
			Toast.makeText(activity, "您的IEMI不匹配！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "登陆成功！", Toast.LENGTH_SHORT).show();
			PrefsStore.getInstance().saveDriverInfo(activity, data);
			ret = "login";
		}
		return ret;
	}
	
	public void openWirelessSettings(Activity activity) {
		Intent intent = null;
		// Above API 10 the settings action is used; older releases open the settings component
		// directly.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){  
	         intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
	     } else{
	         intent = new Intent();
	         ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");  
	         intent.setComponent(comp);
	         intent.setAction("android.intent.action.VIEW");  
	     }
		activity.startActivity(intent);
	}
	
	public void openLocationSettings(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK starts the settings screen in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	public void setWindowBrightness(Activity activity, int value) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Only -1 restores the system brightness; any other value forces full brightness for this
		// window.
		if (value == -1) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			window.setAttributes(lp);
		} else {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			window.setAttributes(lp);
		}
	}
	
	public void showLoadingDialog(Activity activity, String message) {
		// An open dialog is reused as is, so a second call while it is showing keeps the first
		// message.
		if(dialog == null) {
			dialog = ProgressDialog.create(activity);
			dialog.setMessage(message);
		}
		dialog.show();
	}
	
	public void showCallbackDialog(Activity activity, int requestCode, String message, int extra, boolean isOpt, ItemCallback listener) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity, requestCode, message, extra);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setListener(listener);
		confirmDialog.show();
		// With isOpt false the user has no cancel button, and Back or outside touches never close
		// the dialog.
		if(!isOpt) {
			confirmDialog.hideCancelButton();
		}
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.stopAnimation();
			dialog.dismiss();
			// Nulling the field lets the next showLoadingDialog build a fresh dialog with its new
			// message.
			dialog = null;
		}
	}
	
	public void setScreenBrightnessMode(Context context, int mode) {
		// Writes a system-wide setting, which needs the WRITE_SETTINGS permission; mode is passed
		// through unchecked.
		Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
	
	public void loadDriverPic(Context context, ImageView iv, String fileName) {
		// Pictures are cached as fileName.png in a hidden folder under the app directory on
		// external storage.
		File file = new File(AppUtils.getSdcardDir() + "/peldetix/.driPic/" + fileName + ".png");
		// An existing png is shown. Otherwise the folder is created if needed and the picture is
		// downloaded into file.
		if (file.exists()) {
			// imageRef keeps only a soft hold on the last decoded bitmap, which is passed through
			// AppUtils.convertBitmap before becoming the view background.
			imageRef = new SoftReference<Bitmap>(BitmapFactory.decodeFile(
					AppUtils.getSdcardDir() + "/peldetix/.driPic/" + fileName + ".png"));
			iv.setBackgroundDrawable(new BitmapDrawable(AppUtils
					.convertBitmap(imageRef.get())));
		} else {
			file.getParentFile().mkdirs();
			// The task is given the view and the target file, and the URL is built from fileName
			// just as the cached name is.
			new BitmapDownloadTask(iv, file)
					.execute("http://www.driverapp.example/Public/Admin/uploads/" + fileName + "/big/1.jpg");
		}
	}

}
