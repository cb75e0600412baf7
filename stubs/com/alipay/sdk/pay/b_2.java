/* Stand-in for the billing service's pay task: makes an order number and order info for an
   amount, takes the notify url and trade number the app's server gives for them, and on start()
   runs the payment, whose result string reaches the TextCallback on the task's own thread. No
   payment is made here, so the answer is "unpaid" unless a test asks otherwise. */
package com.alipay.sdk.pay;

import android.app.Activity;

import com.peldetix.android.callback.TextCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class b_2 {

    /** The status of a payment that was not made (anything but 9000 is not paid). */
    private static final String UNPAID_STATUS = "6001";
    private static final String PAID_STATUS = "9000";

    /** For tests only: makes every later payment answer paid. The app never sets it. */
    private static volatile boolean answerPaid;

    private final TextCallback callback;
    private final String amount;
    private final String orderNumber;
    private String notifyUrl;
    private String tradeNo;

    public b_2(Activity activity, TextCallback callback, String amount) {
        this.callback = callback;
        this.amount = amount;
        this.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /** For tests only: whether payments from now on answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** The order number of this payment. */
    public String a() {
        return orderNumber;
    }

    /** The order info the app's server keeps for this payment. */
    public String b() {
        return "order_num=" + orderNumber + "&amount=" + amount;
    }

    /** The notify url and the trade number the app's server made for this order. */
    public void a(String url, String tradeNo) {
        this.notifyUrl = url;
        this.tradeNo = tradeNo;
    }

    /** Runs the payment; its result string reaches the callback on a thread of its own. */
    public void start() {
        final String result;
        if (answerPaid) {
            result = "resultStatus={" + PAID_STATUS + "};memo={};result={trade_no=" + tradeNo
                    + "&order_num=" + orderNumber + "&amount=" + amount
                    + "&notify_url=" + notifyUrl + "}";
        } else {
            result = "resultStatus={" + UNPAID_STATUS + "};memo={payment not made};result={}";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onText(result);
            }
        }, "pay-task").start();
    }
}
