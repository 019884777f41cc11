package com.evvenix.lib.pay;

/**
 * The screen's side of a payment: it hands the channel its order parameters and hears the
 * outcome. Channels are named "we_pay" (WeChat Pay) and "ali_pay" (Alipay).
 */
public interface OnPayListener {

    /**
     * The order for the channel: a WePay.WePayEntity for "we_pay", the signed order string for
     * "ali_pay"; null when there is none.
     */
    Object onParams(String payType);

    /**
     * The outcome, one of Pay.PAY_NOT_INSTALLED, Pay.PAY_FAILED or Pay.PAY_SUCCESS.
     */
    void onResponse(String payType, int statusCode);
}
