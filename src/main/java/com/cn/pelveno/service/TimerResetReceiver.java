/*
 * Resets the online-time counter when one specific broadcast arrives: the counter goes to zero,
 * the work date is recomputed, and a new row is inserted for that date.
 */
package com.cn.pelveno.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.pelveno.data.AppUtils;

class TimerResetReceiver extends BroadcastReceiver {

    final TimerService service;
    TimerResetReceiver(TimerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action is recorded, including those that do not trigger the reset.
        service.lastAction = intent.getAction();
        if (service.lastAction.equals("con.peldetix.android.seven")) {
            service.driverTime = 0;
            service.workDate = AppUtils.getWorkDate();
            service.timeStore.insertWorkTime(service.workDate, service.driverTime);
        }
    }
}
