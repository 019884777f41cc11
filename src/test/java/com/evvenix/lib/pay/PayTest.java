/*
 * Tests the payment entry Pay under Robolectric without a real payment client. setUp registers a
 * listener that records each pay type Pay asks an order for and each answer as "type:status". Each
 * test sets mParams first, and the listener hands it back as the order. The assertions tie Pay.pay
 * with 1 to "we_pay" and with 2 to "ali_pay". WePay.onPayResult reaches the same listener with no
 * pay call before it.
 */
package com.evvenix.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvenix.lib.pay.impl.WePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment entry the VIP and recharge screens use: the order goes to the channel the server
 * chose, and only the payment client's own answer can report it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Filled in call order, so a test reads get(0) as the first request and get(1) as the second.
     */
    private final List<String> mAsked = new ArrayList<String>();
    private final List<String> mAnswers = new ArrayList<String>();
    private Object mParams;
    private Activity mActivity;

    @Before
    public void setUp() {
        // the start-up gave Pay the app (ApplicationInitHelper.init)
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is static and set again before each test, so answers reach only this test's
        // lists.
        Pay.setCallback(new OnPayListener() {
            @Override
            public Object onParams(String payType) {
                mAsked.add(payType);
                // Returns mParams as it is at the moment Pay asks, so a test must assign it before
                // calling pay.
                return mParams;
            }

            @Override
            public void onResponse(String payType, int statusCode) {
                mAnswers.add(payType + ":" + statusCode);
            }
        });
    }

    /**
     * Fills every field WePayEntity is given here, with the app id taken from PayConfig, so the
     * order is of the right type and complete.
     */
    private static WePay.WePayEntity order() {
        WePay.WePayEntity entity = new WePay.WePayEntity();
        entity.setAppId(PayConfig.WE_PAY_APP_ID_KEY);
        entity.setPartnerId("1900000109");
        entity.setPrepayId("wx201410272009395522657a690389285100");
        entity.setPkg("Sign=WXPay");
        entity.setNonceStr("5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        entity.setTimeStamp("1412000000");
        entity.setSign("C380BEC2BFD727A4B6845133519F3AD6");
        return entity;
    }

    @Test
    public void weChatOrderWithoutTheWeChatClientIsNotPaid() {
        // Robolectric has no WeChat client installed, and the test expects that to end as
        // PAY_NOT_INSTALLED, not failed.
        mParams = order();
        Pay.pay(mActivity, 1);

        assertEquals("we_pay", mAsked.get(0));
        assertEquals("we_pay:" + Pay.PAY_NOT_INSTALLED, mAnswers.get(0));
    }

    @Test
    public void alipayOrderIsAnsweredOnTheMainThreadAndNotPaid() throws Exception {
        mParams = "partner=\"2088101568358171\"&out_trade_no=\"0819145412-6177\"&sign=\"x\"";
        Pay.pay(mActivity, 2);
        // The Alipay answer comes later and is posted to the main looper. The loop idles it up to
        // 100 times, 20 ms apart (about 2 s), and stops at the first answer.
        for (int i = 0; i < 100 && mAnswers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ali_pay", mAsked.get(0));
        assertEquals(1, mAnswers.size());
        // Any status but success passes, because the outcome without the Alipay client is not
        // fixed here.
        assertNotEquals("ali_pay:" + Pay.PAY_SUCCESS, mAnswers.get(0));
    }

    @Test
    public void missingOrWrongOrderFails() {
        // A null order and a String order (the wrong type for WeChat) both end as PAY_FAILED. Both
        // calls run before the asserts, so their answers sit at 0 and 1.
        mParams = null;
        Pay.pay(mActivity, 1);
        mParams = "not a WeChat order";
        Pay.pay(mActivity, 1);

        assertEquals("we_pay:" + Pay.PAY_FAILED, mAnswers.get(0));
        assertEquals("we_pay:" + Pay.PAY_FAILED, mAnswers.get(1));
    }

    @Test
    public void onlyWeChatsPaidAnswerCountsAsPaid() {
        // The assertions map -2 to PAY_FAILED and 0 to PAY_SUCCESS, so only the client's 0 counts
        // as paid.
        WePay.onPayResult(-2);
        WePay.onPayResult(0);

        assertEquals("we_pay:" + Pay.PAY_FAILED, mAnswers.get(0));
        assertEquals("we_pay:" + Pay.PAY_SUCCESS, mAnswers.get(1));
    }
}
