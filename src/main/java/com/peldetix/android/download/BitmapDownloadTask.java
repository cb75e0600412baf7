/*
 * Downloads an image off the UI thread, saves it as a PNG into the given file, and then sets it as
 * the ImageView's background on the UI thread. The first execute argument must be the URL String.
 * doInBackground passes it to download, and onPostExecute hands the result to showBitmap.
 */
package com.peldetix.android.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cn.pelveno.data.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloadTask extends AsyncTask {

	private Bitmap bitmap;
	private ImageView imageView;
	private File file;
	private BufferedOutputStream outputStream = null;

	public BitmapDownloadTask(ImageView imageView, File file) {
		this.imageView = imageView;
		this.file = file;
	}

	protected Bitmap download(String... params) {
		String url = params[0];
		try {
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			InputStream inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

			// cache the downloaded image as PNG in the target file
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one thrown while writing the file after the image has
			// decoded, makes the method return null instead of the bitmap.
			return null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (Exception e) {

			}
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// The reference is read back at once while bitmap is still held strongly, so get yields
		// the same bitmap.
		SoftReference<Bitmap> bReference = new SoftReference<Bitmap>(bitmap);
		imageView.setBackgroundDrawable(new BitmapDrawable(AppUtils
				.convertBitmap(bReference.get())));
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

}
