/*
 * Presenter for the diamond recharge screen. It loads the recharge options with
 * "exchange.diamondlistforexchange" and hands the view the list together with the index of the
 * first selected entry. Payment itself runs through the inherited PayPresenter flow; when the SDK
 * reports success, it posts "exchange.querydiamondexchange" with the order id, signature and
 * client status so the server can confirm. Depending on the server's status, it then shows a
 * success dialog or a failure toast.
 */
package com.evvenix.wallet.wallet.diamond;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.bean.DiamondSelectEntity;
import com.evvenix.wallet.bean.PayInfoEntity;
import com.evvenix.wallet.utils.JsonUtils;
import com.evvenix.wallet.wallet.PayPresenter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 钻石充值页面的Presenter
 */
public class DiamondPresenter extends PayPresenter implements DiamondContract.Presenter {
    private static final String TAG = "DiamondPresenter";
    
    /**
     * The same object is passed to super; this copy is typed as DiamondContract.View for the
     * screen-specific calls.
     */
    private DiamondContract.View mView;

    public DiamondPresenter(DiamondContract.View view) {
        super(view);
        this.mView = view;
    }

    @Override
    public void start() {

    }

    /**
     * 请求钻石充值列表
     */
    @Override
    public void requestDiamondRecharge() {
        // Set before the request, so every outcome below must end in either setDiamondRecharge or
        // stateFail.
        mView.stateLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.diamondlistforexchange");

        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onResponse(String json) {
                try {
                    DiamondSelectEntity entity = JsonUtils.objWithData(json, DiamondSelectEntity.class);
                    // objWithData gives null when the reply lacks "data" or fails to parse.
                    if (entity == null) {
                        mView.stateFail();
                    } else {
                        // pos counts entries before the first selected one: for [false, true,
                        // false] it ends at 1. With no entry selected it equals the list size.
                        int pos = 0;
                        // A missing list throws here and is reported through the catch as
                        // stateFail.
                        Iterator<DiamondSelectEntity.Entry> iterator = entity.getList().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().isSelected()) {
                                break;
                            }
                            pos++;
                        }
                        mView.setDiamondRecharge(entity, pos);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.stateFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.stateFail();
            }
        }, false, URLHelper.USER_API_URL);
    }

    private void payFailToast() {
        mView.showToast("充值失败，请重试");
    }

    /**
     * sdk支付成功后，向服务器验证本次支付
     */
    @Override
    protected void onSdkPaySuccess(String payType, final PayInfoEntity entity) {
        // Status "9000" with type "2" is sent for Alipay; "0" with type "1" is sent for WeChat,
        // matching the codes used when the pay info was requested.
        boolean aliPay = "ali_pay".equals(payType);
        //把sdk返回的信息给服务器验证
        requestValidatePay(entity.getOrder_id(), aliPay ? "9000" : "0", aliPay ? "2" : "1", entity.getSignature());
    }

    /**
     * 向服务器验证支付结果
     * @param orderId 订单id
     * @param status 客户端支付状态(微信支付为0， 支付宝支付为9000)
     * @param payType 1:微信支付， 2：支付宝支付
     * @param signature 支付的签名
     */
    private void requestValidatePay(String orderId, String status, String payType, String signature) {
        mView.showLoadingFragmentDialog("正在充值，请稍后");

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.querydiamondexchange");
        params.put("params[client_pay_status]", status);
        params.put("params[order_id]", orderId);
        params.put("params[payment_type]", payType);
        params.put("params[signature]", signature);

        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = JsonUtils.objWithData(json, JSONObject.class);
                    if (object == null) {
                        // Thrown so that a reply without data takes the same failure path as any
                        // parse error.
                        throw new NullPointerException();
                    }

                    // getBoolean returns a Boolean, so a missing key throws on unboxing and ends
                    // in the failure toast; getIntValue gives 0 for missing keys.
                    boolean hasRedPacket = object.getBoolean("has_redpacket");
                    int redPacketNumber = object.getIntValue("redpacket_number");
                    int temp = object.getIntValue("status");
                    if (temp == 1) {// 支付成功
                        mView.showRechargeSuccessDialog(hasRedPacket, redPacketNumber);
                    } else {
                        payFailToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFailToast();
                } finally {
                    // In finally, so the dialog opened in requestValidatePay closes on success, on
                    // rejection and on exceptions alike.
                    mView.hideLoadingFragmentDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog, without the failure toast that parse
                // errors show.
                mView.hideLoadingFragmentDialog();
            }
        }, false, URLHelper.USER_API_URL);
    }
}
