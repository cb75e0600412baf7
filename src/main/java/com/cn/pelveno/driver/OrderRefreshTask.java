/*
 * Timer tick that adds one to the fragment's elapsedSeconds and sends an empty message through its
 * timeRecorder.
 */
package com.cn.pelveno.driver;

import android.os.Message;

import java.util.TimerTask;

class OrderRefreshTask extends TimerTask {
    final Driver_GetOrder fragment;

    OrderRefreshTask(Driver_GetOrder fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.elapsedSeconds = fragment.elapsedSeconds + 1;
        fragment.timeRecorder.sendMessage(new Message());
    }
}
