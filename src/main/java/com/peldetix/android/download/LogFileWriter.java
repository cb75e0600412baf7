/*
 * Writes a string as UTF-8 into a file under the AppUtils SD-card path plus dir. Missing
 * directories and files are created, and the append flag chooses between appending and
 * overwriting. getInstance lazily creates one shared instance.
 */
package com.peldetix.android.download;

import com.cn.pelveno.data.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogFileWriter {

	private static LogFileWriter instance;
	private OutputStreamWriter writer;
	private FileOutputStream fileOutputStream;

	public static LogFileWriter getInstance() {
		if (instance == null) {
			instance = new LogFileWriter();
		}
		return instance;
	}

	private String getBasePath() {
		return AppUtils.getSdcardDir();
	}

	public void writeFile(String fileName, String dir, String info,
			boolean append) {
		// A null or empty dir or fileName returns without writing.
		if (dir == null || dir.equals("")) {
			return;
		}
		if (fileName == null || fileName.equals("")) {
			return;
		}

		// Plain concatenation: a base of "/x/" with a dir of "logs" gives "/x/logs", so one of the
		// two must supply the separator.
		dir = getBasePath() + dir;
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(dirFile, fileName);
		try {

			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file, append);
			writer = new OutputStreamWriter(fileOutputStream, "utf-8");
			writer.write(info);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			try {
				// The streams are fields and are reset to null so that the next call starts with
				// none open.
				if (writer != null) {
					writer.flush();
					writer.close();
					writer = null;
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
