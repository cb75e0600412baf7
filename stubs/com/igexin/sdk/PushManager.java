/* Stand-in for the push service's client manager: initialize hands the app's receiver this
   device's client id the way the service does (a broadcast with action 10002 and clientid);
   stopService stops that delivery. It connects nowhere. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    /** The action the app's push receiver listens for. */
    private static final String ACTION = "com.igexin.sdk.action.pushmessage";
    /** The extra "action" value that carries a client id. */
    private static final int GET_CLIENT_ID = 10002;

    private static PushManager instance;

    private volatile boolean running;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Starts delivering: the client id reaches the app's receiver from the main looper, after the
     * caller has returned.
     */
    public void initialize(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final String clientId = clientId(appContext);
        running = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                Intent intent = new Intent(ACTION).setPackage(appContext.getPackageName());
                intent.putExtra("action", GET_CLIENT_ID);
                intent.putExtra("clientid", clientId);
                appContext.sendBroadcast(intent);
            }
        });
    }

    /** Stops delivering to the app; nothing else runs. */
    public void stopService(Context context) {
        running = false;
    }

    /** This device's client id: made once and kept in the app's "push" preferences. */
    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        return id;
    }
}
