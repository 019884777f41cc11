/*
 * Base presenter for a two-step payment. A pay call first posts "exchange.applydiamondexchange" to
 * the server to get pay info, then hands off to the Pay library with channel 1 for WeChat or 2 for
 * Alipay, registering itself as the callback. The library then calls onParams to fetch channel
 * parameters built from the stored mPayInfoEntity, and calls onResponse with a result code; 10003
 * is passed to the subclass's onSdkPaySuccess. mPayInfoEntity is the state shared between the
 * request callback and the library callbacks, so onParams relies on the server reply having
 * arrived first.
 */
package com.evvenix.wallet.wallet;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.URLHelper;
import com.evvenix.lib.pay.OnPayListener;
import com.evvenix.lib.pay.Pay;
import com.evvenix.lib.pay.PayConfig;
import com.evvenix.lib.pay.impl.WePay;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.bean.PayInfoEntity;
import com.evvenix.wallet.utils.JsonUtils;

import java.util.HashMap;

/**
 * 一个Presenter(封装了 微信支付，支付宝支付的业务)
 *
 * 当 sdk支付，并返回这个sdk支付渠道支付结果，则返回onSdkPaySuccess
 */
public abstract class PayPresenter implements OnPayListener {
    private static final String TAG = "PayPresenter";

    private PayView mView;
    /**
     * Set from the server reply before Pay.pay runs; it is null when the reply cannot be parsed,
     * and onParams then returns null.
     */
    private PayInfoEntity mPayInfoEntity;

    public PayPresenter(PayView view) {
        this.mView = view;
    }

    /**
     * 发送请求，获取支付sdk的支付信息
     */
    private void requestGoldPayInfo(String payType, String goodsId, int cnyPrice, int diamondPrice, int goldCoinPrice, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The gold variant sends the gold coin price and is_exchange_goldcoin "1".
        HashMap<String, String> params = new HashMap<>();

        params.put("api", "exchange.applydiamondexchange");
        params.put("params[cny_price]", String.valueOf(cnyPrice));
        params.put("params[diamond_price]", String.valueOf(diamondPrice));
        params.put("params[goods_id]", goodsId);
        params.put("params[goldcoin_price]", String.valueOf(goldCoinPrice));
        params.put("params[payment_type]", payType);
        // payType "1" picks the WeChat app id; any other value picks the Alipay one.
        params.put("params[app_id]", "1".equals(payType) ? PayConfig.WE_PAY_APP_ID_KEY : PayConfig.ALI_PAY_APP_ID_KEY);
        params.put("params[is_exchange_goldcoin]", "1");

        GameApiClient.postReqWithUrl(params, TAG, listener, errorListener, false, URLHelper.USER_API_URL);
    }

    /**
     * Same request as the gold variant, except goldcoin_price is sent empty and
     * is_exchange_goldcoin is "0".
     */
    private void requestDiamondPayInfo(String payType, String goodsId, int cnyPrice, int diamondPrice, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();

        params.put("api", "exchange.applydiamondexchange");
        params.put("params[cny_price]", String.valueOf(cnyPrice));
        params.put("params[diamond_price]", String.valueOf(diamondPrice));
        params.put("params[goods_id]", goodsId);
        params.put("params[goldcoin_price]", "");
        params.put("params[payment_type]", payType);
        params.put("params[app_id]", "1".equals(payType) ? PayConfig.WE_PAY_APP_ID_KEY : PayConfig.ALI_PAY_APP_ID_KEY);
        params.put("params[is_exchange_goldcoin]", "0");

        GameApiClient.postReqWithUrl(params, TAG, listener, errorListener, false, URLHelper.USER_API_URL);
    }

    /**
     * 执行微信支付
     */
    public void wePay(final Context context, String goodsId, int cnyPrice, int diamondPrice, int goldCoinPrice) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onResponse(String json) {
                // Stored even when null; the library is still launched, and onParams then has no
                // pay info to give.
                mPayInfoEntity = JsonUtils.objWithData(json, PayInfoEntity.class);
                mView.hideLoadingFragmentDialog();
                // The callback is registered before pay() so the library's onParams and onResponse
                // reach this presenter.
                Pay.setCallback(PayPresenter.this);
                Pay.pay(context, 1);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the loading dialog; no message is shown.
                mView.hideLoadingFragmentDialog();
            }
        };

        mView.showLoadingFragmentDialog("正在跳转到微信支付");

        // -1 means no gold coin price: wePay(ctx, "g", 6, 60, -1) sends the diamond request with
        // payment_type "1".
        if (goldCoinPrice != -1) {
            requestGoldPayInfo("1", goodsId, cnyPrice, diamondPrice, goldCoinPrice, listener, errorListener);
        } else {
            requestDiamondPayInfo("1", goodsId, cnyPrice, diamondPrice, listener, errorListener);
        }
    }

    /**
     * 执行支付宝支付
     */
    public void aliPay(final Context context, String goodsId, int cnyPrice, int diamondPrice, int goldCoinPrice) {
        mView.showLoadingFragmentDialog("正在跳转到支付宝支付");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onResponse(String json) {
                mPayInfoEntity = JsonUtils.objWithData(json, PayInfoEntity.class);
                mView.hideLoadingFragmentDialog();
                Pay.setCallback(PayPresenter.this);
                // Channel 2 matches payment_type "2" sent to the server.
                Pay.pay(context, 2);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hideLoadingFragmentDialog();
            }
        };

        // Same -1 rule as in wePay, with payment_type "2".
        if (goldCoinPrice != -1) {
            requestGoldPayInfo("2", goodsId, cnyPrice, diamondPrice, goldCoinPrice, listener, errorListener);
        } else {
            requestDiamondPayInfo("2", goodsId, cnyPrice, diamondPrice, listener, errorListener);
        }
    }

    /**
     * 提供sdk支付的参数
     */
    @Override
    public Object onParams(String payType) {
        // The library names channels "ali_pay" and "we_pay". Alipay receives the pay_info string
        // unchanged, while WeChat's pay_info is parsed as JSON and mapped field by field.
        if ("ali_pay".equals(payType) && mPayInfoEntity != null) {
            return mPayInfoEntity.getPay_info();

        } else if ("we_pay".equals(payType) && mPayInfoEntity != null) {
            String paystr = mPayInfoEntity.getPay_info();
            try {
                JSONObject jsonObject;
                // obj() returns null for text that is not JSON, and the getString calls below then
                // throw, landing in the catch.
                jsonObject = JsonUtils.obj(paystr, JSONObject.class);

                WePay.WePayEntity entity = new WePay.WePayEntity();
                // The app id comes from PayConfig, not from the server reply.
                entity.setAppId(PayConfig.WE_PAY_APP_ID_KEY);

                assert jsonObject != null;
                entity.setPkg(jsonObject.getString("package"));
                entity.setNonceStr(jsonObject.getString("nonce"));
                entity.setPartnerId(jsonObject.getString("partner_id"));
                entity.setPrepayId(jsonObject.getString("prepay_id"));
                entity.setTimeStamp(jsonObject.getString("timestamp"));
                entity.setSign(jsonObject.getString("sign"));

                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                mView.showToast("充值失败，请重试");
            }
        }

        // Also returned for an unknown channel name, when no pay info is stored, or after the
        // parse failure above.
        return null;
    }

    /**
     * 处理sdk支付返回的结果
     */
    @Override
    public void onResponse(String payType, int response) {
        // Code 10001 shows the WeChat-not-installed message only for "we_pay"; 10003 counts as
        // success for either channel, and any other code is ignored.
        if (10001 == response && "we_pay".equals(payType)) {
            mView.showToast("没有安装微信客户端");
        } else if (10003 == response) {
            onSdkPaySuccess(payType, mPayInfoEntity);
        }
    }

    /**
     * 当sdk返回支付成功的时候执行，让继承类再进行验证操作
     */
    protected abstract void onSdkPaySuccess(String payType, PayInfoEntity entity);
}
