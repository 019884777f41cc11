package com.evvenix.lib.pay;

import android.app.Activity;
import android.content.Context;

import com.evvenix.lib.pay.impl.AliPay;
import com.evvenix.lib.pay.impl.WePay;

/**
 * Entry to the payment channels. A screen registers its OnPayListener with setCallback and then
 * calls pay with the order's type (1 WeChat Pay, 2 Alipay); the channel asks the listener for the
 * order parameters, hands them to the payment client and reports the outcome to the listener.
 * Only PAY_SUCCESS means the user paid; the screen then has the server check the order.
 */
public class Pay {

    public static final String TYPE_WE_PAY = "we_pay";
    public static final String TYPE_ALI_PAY = "ali_pay";

    /** The WeChat client is not installed. */
    public static final int PAY_NOT_INSTALLED = 10001;
    /** The payment failed or was cancelled. */
    public static final int PAY_FAILED = 10002;
    /** The payment client reports the order paid. */
    public static final int PAY_SUCCESS = 10003;

    /**
     * The application context when there is one, so this static field keeps no Activity alive.
     */
    private static Context sContext;
    /**
     * A single listener. The latest setCallback wins, and outcomes go to whoever is registered
     * when they arrive, not to whoever called pay.
     */
    private static OnPayListener sCallback;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setCallback(OnPayListener callback) {
        sCallback = callback;
    }

    public static OnPayListener getCallback() {
        return sCallback;
    }

    /**
     * @param payType 2 for Alipay; any other value is WeChat Pay.
     */
    public static void pay(Context context, int payType) {
        if (context == null) {
            // The init context is used when none is given. For Alipay that fails unless the init
            // context was itself an Activity.
            context = sContext;
        }
        String channel = payType == 2 ? TYPE_ALI_PAY : TYPE_WE_PAY;
        // Read once, so a setCallback during this call cannot switch listeners halfway.
        OnPayListener callback = sCallback;
        // Without a listener nothing is paid and no outcome is reported.
        if (callback == null) {
            return;
        }
        Object params = callback.onParams(channel);
        if (params == null || context == null) {
            callback.onResponse(channel, PAY_FAILED);
            return;
        }
        if (TYPE_ALI_PAY.equals(channel)) {
            // Alipay needs an Activity to start its client and to post the result back on the UI
            // thread.
            if (params instanceof String && context instanceof Activity) {
                AliPay.pay((Activity) context, (String) params);
            } else {
                callback.onResponse(channel, PAY_FAILED);
            }
        } else {
            if (params instanceof WePay.WePayEntity) {
                WePay.pay(context, (WePay.WePayEntity) params);
            } else {
                callback.onResponse(channel, PAY_FAILED);
            }
        }
    }

    /** Channels report their outcome here; it goes to the listener registered now. */
    public static void notifyResult(String channel, int statusCode) {
        OnPayListener callback = sCallback;
        if (callback != null) {
            callback.onResponse(channel, statusCode);
        }
    }
}
