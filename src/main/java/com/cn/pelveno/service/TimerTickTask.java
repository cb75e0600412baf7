/*
 * Each timer tick adds one to the driver time, saves it under the current work date and broadcasts
 * the new total.
 */
package com.cn.pelveno.service;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {

    final TimerService service;
    TimerTickTask(TimerService service) {
        this.service = service;
    }
    @Override
    public void run() {
        service.driverTime++;
        service.timeStore.updateWorkTime(service.workDate,service.driverTime);

        service.broadcastOnlineTime();
    }
}
