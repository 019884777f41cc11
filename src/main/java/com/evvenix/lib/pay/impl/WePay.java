package com.evvenix.lib.pay.impl;

import android.content.Context;

import com.evvenix.lib.pay.Pay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat Pay: sends the server's prepaid order to the WeChat client. Without the client the
 * listener hears Pay.PAY_NOT_INSTALLED; WeChat's own answer comes back through onPayResult.
 */
public class WePay {

    public static void pay(Context context, WePayEntity entity) {
        // The app id comes from the server's order, so the registration matches the order being
        // paid.
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.getAppId());
        // Registration needs the WeChat client; it fails when the client is not installed.
        if (!api.registerApp(entity.getAppId())) {
            Pay.notifyResult(Pay.TYPE_WE_PAY, Pay.PAY_NOT_INSTALLED);
            return;
        }
        // The server signed these values, so they are passed on unchanged. Changing any of them
        // makes the sign fail to match.
        PayReq req = new PayReq();
        req.appId = entity.getAppId();
        req.partnerId = entity.getPartnerId();
        req.prepayId = entity.getPrepayId();
        req.packageValue = entity.getPkg();
        req.nonceStr = entity.getNonceStr();
        req.timeStamp = entity.getTimeStamp();
        req.sign = entity.getSign();
        // A true answer only means the request reached WeChat; the result arrives later through
        // onPayResult. So only a false answer is reported here.
        if (!api.sendReq(req)) {
            Pay.notifyResult(Pay.TYPE_WE_PAY, Pay.PAY_FAILED);
        }
    }

    /**
     * WeChat's answer to the payment (errCode 0 paid, -1 failed, -2 cancelled), handed on by the
     * app's WeChat pay-result activity.
     */
    public static void onPayResult(int errCode) {
        // Anything but 0, including a cancel (-2), is reported as PAY_FAILED.
        Pay.notifyResult(Pay.TYPE_WE_PAY, errCode == 0 ? Pay.PAY_SUCCESS : Pay.PAY_FAILED);
    }

    /** The prepaid order the server created, as the WeChat client takes it. */
    public static class WePayEntity {
        private String mAppId;
        private String mPartnerId;
        private String mPrepayId;
        private String mPkg;
        private String mNonceStr;
        private String mTimeStamp;
        private String mSign;

        public String getAppId() {
            return mAppId;
        }

        public void setAppId(String appId) {
            mAppId = appId;
        }

        public String getPartnerId() {
            return mPartnerId;
        }

        public void setPartnerId(String partnerId) {
            mPartnerId = partnerId;
        }

        public String getPrepayId() {
            return mPrepayId;
        }

        public void setPrepayId(String prepayId) {
            mPrepayId = prepayId;
        }

        public String getPkg() {
            return mPkg;
        }

        public void setPkg(String pkg) {
            mPkg = pkg;
        }

        public String getNonceStr() {
            return mNonceStr;
        }

        public void setNonceStr(String nonceStr) {
            mNonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return mTimeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            mTimeStamp = timeStamp;
        }

        public String getSign() {
            return mSign;
        }

        public void setSign(String sign) {
            mSign = sign;
        }
    }
}
