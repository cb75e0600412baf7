package com.baidu.mtjstatsdk.util;

import android.util.Log;

/**
 * Log output of the statistics SDK.
 */
public class Logger {
	
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

}
