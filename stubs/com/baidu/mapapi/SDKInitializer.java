/* Stand-in for the Baidu map SDK's initializer: keeps the application context, which the
   search stand-ins use to reach Android's own Geocoder. */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it is called. */
    public static Context getContext() {
        return appContext;
    }
}
