/* Stand-in for the update service's agent: keeps the app's update and download listeners and
   answers every update check with "no update" (status 1) through the update listener. It
   contacts no server, so no download ever starts. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    /** The status an update check reports when there is no newer version. */
    private static final int NO_UPDATE = 1;

    private static b_2 updateListener;
    private static l downloadListener;
    /** Whether the agent would show its own update prompt; the app turns it off. */
    private static boolean autoPopup = true;

    private c_2() {
    }

    /** Puts the agent's settings back to their defaults. */
    public static void a() {
        updateListener = null;
        downloadListener = null;
        autoPopup = true;
    }

    public static void a(b_2 listener) {
        updateListener = listener;
    }

    public static void a(l listener) {
        downloadListener = listener;
    }

    public static void b(boolean popup) {
        autoPopup = popup;
    }

    /** An update check the user asked for. */
    public static void a(Context context) {
        check();
    }

    /** The update check the app runs as it starts. */
    public static void b(Context context) {
        check();
    }

    /**
     * Answers "no update" from the main looper, so the caller (an onCreate or a click) finishes
     * before its listener hears the answer.
     */
    private static void check() {
        final b_2 listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(NO_UPDATE, new p());
            }
        });
    }
}
