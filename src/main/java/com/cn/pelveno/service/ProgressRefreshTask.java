/*
 * Each timer run posts a new, empty Message (what 0, no data) to the UpdataService's handler.
 */
package com.cn.pelveno.service;

import android.os.Message;

import java.util.TimerTask;

class ProgressRefreshTask extends TimerTask {

    final UpdataService service;
    ProgressRefreshTask(UpdataService service) {
        this.service = service;
    }
    @Override
    public void run() {
       service.handler.sendMessage(new Message());
    }
}
