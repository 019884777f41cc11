/*
 * Runs the blocking Alipay payV2 call on a new thread, reduces its result map to PAY_SUCCESS or
 * PAY_FAILED, and posts that code to Pay.notifyResult on the activity's UI thread.
 */
package com.evvenix.lib.pay.impl;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.evvenix.lib.pay.Pay;

import java.util.Map;

/**
 * Alipay: hands the server's signed order string to the Alipay client off the main thread;
 * resultStatus "9000" is the only paid answer.
 */
public class AliPay {

    public static void pay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if payV2 throws or returns no map, and null counts as a failure.
                String status = null;
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    status = result == null ? null : result.get("resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int code = "9000".equals(status) ? Pay.PAY_SUCCESS : Pay.PAY_FAILED;
                // Posted back to the UI thread, so the listener is called on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pay.notifyResult(Pay.TYPE_ALI_PAY, code);
                    }
                });
            }
        }).start();
    }
}
