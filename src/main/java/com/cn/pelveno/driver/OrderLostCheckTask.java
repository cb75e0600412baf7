/*
 * Timer task that checks whether an order number is stored. If none is, it sets isGetPushMessage
 * and opens Driver_Confirmation. Otherwise it only logs.
 */
package com.cn.pelveno.driver;

import android.content.Intent;

import com.baidu.android.common.logging.Log;
import com.peldetix.android.navi.PrefsManager;

import java.util.TimerTask;

class OrderLostCheckTask extends TimerTask {
    final MyApplication application;

    OrderLostCheckTask(MyApplication application) {
        this.application = application;
    }

    public void run() {
        Log.i("driver", "=order_num==="
                + PrefsManager.getInstance().getString(application,
						"orderinfo", "order_num", "").equals(""));
        // A missing key reads as the default empty string, so an absent order number and an empty
        // one are treated the same.
        if (PrefsManager.getInstance().getString(application,
                "orderinfo", "order_num", "").equals("")) {
            Log.i("driver", "=\u8BA2\u5355\u4E22\u5931\u51C6\u5907\u53D1\u9001\u63D0\u9192===");
            PrefsManager.getInstance().putBoolean(application, "orderinfo",
                    "isGetPushMessage", true);
            Intent intent = new Intent(application, Driver_Confirmation.class);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            Log.i("driver", "=\u8BA2\u5355\u5DF2\u63A5\u53D7===");
        }
    }
}
