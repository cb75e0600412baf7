package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * Log output of the speech synthesizer, all under one tag.
 */
public class SpeechLogger
{

    private static final String TAG = "SpeechSynthesizer";

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
