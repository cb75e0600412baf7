package com.cn.pelveno.driver;

import android.os.Message;

import java.util.TimerTask;

/**
 * Each run adds one to elapsedSeconds and posts an empty message to timeRecorder. It runs on the
 * Timer thread.
 */
class OrderRefreshTask extends TimerTask {
    final Driver_GetOrder order;

    OrderRefreshTask(Driver_GetOrder order) {
        this.order = order;
    }

    public void run() {
        order.elapsedSeconds = order.elapsedSeconds + 1;
        order.timeRecorder.sendMessage(new Message());
    }
}
