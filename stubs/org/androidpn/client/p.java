/* Stand-in for the push client's service manager: a() starts and b() stops its NotificationService. */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

public class p {

    private final Context context;

    public p(Context context) {
        this.context = context;
    }

    /** Starts the notification service. */
    public void a() {
        context.startService(new Intent(context, NotificationService.class));
    }

    /** Stops the notification service. */
    public void b() {
        context.stopService(new Intent(context, NotificationService.class));
    }
}
