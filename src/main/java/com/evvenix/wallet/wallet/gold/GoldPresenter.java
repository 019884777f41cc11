/*
 * Loads the gold-coin exchange list, runs a two-step gold exchange, and confirms SDK payments with
 * the server, reporting each result through the view. requestRechargeGold first calls
 * requestGoldExchange to apply for an order. Its response feeds the order id, channel, trade type
 * and signature into goldExchange. A successful exchange then calls requestGoldRecharge again to
 * reload the list. After a WeChat or Alipay SDK payment, onSdkPaySuccess hands the order to
 * requestValidatePay. Every callback reports back only through the shared mView.
 */
package com.evvenix.wallet.wallet.gold;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.bean.GoldSelectEntity;
import com.evvenix.wallet.bean.PayInfoEntity;
import com.evvenix.wallet.utils.JsonUtils;
import com.evvenix.wallet.wallet.PayPresenter;

import java.util.HashMap;
import java.util.Iterator;

public class GoldPresenter extends PayPresenter implements GoldContract.Presenter {

    private static final String TAG = "GoldPresenter";

    /**
     * Kept as the GoldContract view so the gold-specific view methods can be called; the same
     * object is also passed to the superclass.
     */
    private GoldContract.View mView;

    public GoldPresenter(GoldContract.View view) {
        super(view);
        mView = view;
    }

    /**
     * Nothing is loaded here; the list is fetched only when requestGoldRecharge is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestGoldRecharge() {
        // The loading state always ends in setGoldRecharge or stateFail: a network error, a null
        // entity and a null list all go to stateFail.
        mView.stateLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.goldcoinlistforexchange");
        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                GoldSelectEntity goldSelectEntity = JsonUtils.objWithData(response, GoldSelectEntity.class);
                if (goldSelectEntity != null && goldSelectEntity.getList() != null) {
                    // position becomes the index of the first selected entry. With [A,
                    // B(selected), C] it stops at 1. If no entry is selected it ends equal to the
                    // list size, e.g. 3, and is passed on unchanged.
                    int position = 0;
                    Iterator<GoldSelectEntity.Entry> iterator = goldSelectEntity.getList().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().isSelected()) {
                            break;
                        } else {
                            position++;
                        }
                    }
                    mView.setGoldRecharge(goldSelectEntity, position);
                } else {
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

    @Override
    public void requestRechargeGold(String goodsID, final int goldcoinPrice, final int diamondPrice) {
        // First step of the exchange: the server answers with the order fields that goldExchange
        // needs. Neither this method nor its callbacks show the loading dialog, but both paths
        // hide it.
        requestGoldExchange(goodsID, goldcoinPrice, diamondPrice, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                JSONObject dataObject = JsonUtils.objWithData(response, JSONObject.class);
                try {
                    // If dataObject is null and assertions are off, getString throws
                    // NullPointerException, which the catch below turns into the failure toast.
                    assert dataObject != null;
                    String orderId = dataObject.getString("order_id");
                    String channelCode = dataObject.getString("channel_code");
                    String tradeTypeCode = dataObject.getString("trade_type_code");
                    String signature = dataObject.getString("signature");
                    // The four server-issued values are forwarded unchanged, so their key names
                    // must match what the apply endpoint returns.
                    goldExchange(orderId, channelCode, tradeTypeCode, signature);
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showToast("兑换失败，请重试");
                    mView.hideLoadingFragmentDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the dialog and shows no toast.
                mView.hideLoadingFragmentDialog();
            }
        });
    }

    /**
     * Second step of the exchange: it confirms the order created by requestGoldExchange and shows
     * the result dialog on success.
     */
    private void goldExchange(String orderId, String channelCode, String tradeTypeCode, String signature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.goldcoinexchange");
        // String.valueOf turns a null channel or trade type into the text "null". The order id and
        // signature are stored as given, null included.
        params.put("params[channel_code]", String.valueOf(channelCode));
        params.put("params[trade_type_code]", String.valueOf(tradeTypeCode));
        params.put("params[order_id]", orderId);
        params.put("params[signature]", signature);
        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataObject = JsonUtils.objWithData(response, JSONObject.class);
                    // getIntValue yields 0 for a missing key, so a response without status falls
                    // into the failure toast.
                    int status = dataObject.getIntValue("status");
                    int goldcoinNumber = dataObject.getIntValue("goldcoin_number");
                    int modelNumber = dataObject.getIntValue("model_number");
                    int redpacketNumber = dataObject.getIntValue("redpacket_number");

                    // The flag is true only for a positive count, e.g. 2 gives true, while 0 or a
                    // negative value gives false.
                    boolean hasRedpacket = false;
                    if (redpacketNumber > 0) {
                        hasRedpacket = true;
                    }

                    if (status == 1) {
                        mView.showRechargeSuccessDialog(true, 0, goldcoinNumber, modelNumber, hasRedpacket, redpacketNumber);
                        // Reloads the exchange list after success, which sets the loading state
                        // again and reselects the marked entry.
                        requestGoldRecharge();
                    } else {
                        mView.showToast("兑换失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showToast("兑换失败，请重试");
                } finally {
                    // Runs on every response path, including parse exceptions, so the dialog never
                    // stays open after a reply.
                    mView.hideLoadingFragmentDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hideLoadingFragmentDialog();
            }
        }, false, URLHelper.USER_API_URL);
    }

    /**
     * Sends both prices as decimal strings, e.g. 500 becomes "500". The caller's listeners receive
     * the raw response.
     */
    private void requestGoldExchange(String goodsID, int goldcoinPrice, int diamondPrice, Response.Listener response, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.applygoldcoinexchange");
        params.put("params[diamond_price]", String.valueOf(diamondPrice));
        params.put("params[goldcoin_price]", String.valueOf(goldcoinPrice));
        params.put("params[goods_id]", goodsID);
        GameApiClient.postReqWithUrl(params, TAG, response, errorListener, false, URLHelper.USER_API_URL);
    }

    private void payFail() {
        mView.showToast("充值失败，请重试");
    }

    @Override
    protected void onSdkPaySuccess(String payType, PayInfoEntity entity) {
        // Only the exact string "ali_pay" chooses the first pair of codes. Any other type,
        // including null, sends "0" and "1".
        boolean isALiPay = "ali_pay".equals(payType);
        requestValidatePay(entity.getOrder_id(), isALiPay ? "9000" : "0", isALiPay ? "2" : "1", entity.getSignature());
    }

    @Override
    public void wePay(Context context, String diamondName, int faceValue, int coinValue, int id) {
        // Hides the gold payment dialog before the superclass starts the payment flow.
        mView.hideGoldPayFragmentDialog();
        super.wePay(context, diamondName, faceValue, coinValue, id);
    }

    @Override
    public void aliPay(Context context, String diamondName, int faceValue, int coinValue, int id) {
        mView.hideGoldPayFragmentDialog();
        super.aliPay(context, diamondName, faceValue, coinValue, id);
    }

    private void requestValidatePay(String orderID, String clientPayStatus, String paymentType, String signature) {
        // Shows the loading dialog. Every response path and the error listener hide it again.
        mView.showLoadingFragmentDialog("正在充值，请稍后");
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "exchange.querydiamondexchange");
        params.put("params[client_pay_status]", clientPayStatus);
        params.put("params[order_id]", orderID);
        params.put("params[payment_type]", paymentType);
        params.put("params[signature]", signature);
        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataObject = JsonUtils.objWithData(response, JSONObject.class);
                    if (dataObject != null) {
                        int status = dataObject.getIntValue("status");
                        int goldcoinNumber = dataObject.getIntValue("goldcoin_number");
                        int diamondNumber = dataObject.getIntValue("diamond_number");
                        int modelNumber = dataObject.getIntValue("model_number");
                        int redpacketNumber = dataObject.getIntValue("redpacket_number");

                        boolean hasRedpacket = false;
                        if (redpacketNumber > 0) {
                            hasRedpacket = true;
                        }

                        // Status 1 shows the success dialog with the diamond count and false as
                        // the first argument. Status 2 and any other value each get their own
                        // toast.
                        if (status == 1) {
                            mView.showRechargeSuccessDialog(false, diamondNumber, goldcoinNumber, modelNumber, hasRedpacket, redpacketNumber);
                        } else if (status == 2) {
                            mView.showToast("钻石充值成功，兑换金币失败");
                        } else {
                            mView.showToast("充值失败");
                        }

                    } else {
                        // A null data object is thrown into the catch below, so it gets the same
                        // failure toast as a parse error.
                        throw new NullPointerException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showToast("充值失败");
                } finally {
                    mView.hideLoadingFragmentDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the other requests, a network error only closes the dialog.
                mView.hideLoadingFragmentDialog();
            }
        }, false, URLHelper.USER_API_URL);
    }
}
