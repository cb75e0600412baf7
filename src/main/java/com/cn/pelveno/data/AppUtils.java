package com.cn.pelveno.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers shared by the screens and services: dates, device state, backgrounds, bitmaps.
 */
public class AppUtils {

	/** The work day starts at this time; earlier times still belong to the day before. */
	private static final String DAY_START = "07:00:00";

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * Today's date from 07:00:00 on, yesterday's before it.
	 */
	public static String getWorkDate() {
		long now = System.currentTimeMillis();
		if (!isPastDayStart(getCurrentTime())) {
			now -= 24 * 60 * 60 * 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
	}

	/**
	 * time is "HH:mm:ss"; the fixed width lets the strings compare as times.
	 */
	public static boolean isPastDayStart(String time) {
		return time.compareTo(DAY_START) >= 0;
	}

	/**
	 * Today's instant at the given "HH:mm:ss".
	 */
	public static long timeOfDayToMillis(String time) {
		String[] parts = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
		calendar.set(Calendar.SECOND, Integer.parseInt(parts[2].trim()));
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static boolean isLocationOpen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows pressed while the view is touched and released when the touch ends.
	 */
	public static void setButtonSelector(View view, int pressed, int released) {
		view.setOnTouchListener(new BackgroundTouchListener(pressed, released));
	}

	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Draws a view that is not on screen (such as a map marker's layout) into a bitmap.
	 */
	public static Bitmap createViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Decodes a resource at the largest power-of-two reduction that still covers width x height.
	 */
	public static Bitmap decodeScaledBitmap(Resources res, int id, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * The driver's photo cut to a circle; null stays null.
	 */
	public static Bitmap convertBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}

	/**
	 * The map centre that puts the given point under the centre icon's tip: the tip stands
	 * height/2 below the map's middle, so the centre lies that far above the point.
	 */
	public static LatLng getOffsetLatLng(LatLng latLng, Projection projection, int width, int height) {
		if (projection == null) {
			return latLng;
		}
		Point point = projection.toScreenLocation(latLng);
		return projection.fromScreenLocation(new Point(point.x, point.y - height / 2));
	}

	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * The account as the server knows it; it reads back as typed, since it is shown again in the
	 * account field.
	 */
	public static String encodeUserName(String name) {
		return name.trim();
	}

	/**
	 * A lost order is listed by the time it was lost.
	 */
	public static String getCurrentDateTime() {
		return getCurrentDate() + " " + getCurrentTime();
	}
}
