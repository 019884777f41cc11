/*
 * Parses one recharge order from a JSON object. It reads the required amounts, optional cent
 * amounts and exchange rate with defaults, a goods description that serves as the coin unit, and a
 * coupon array. Only coupons whose required fields parse and whose status is 0 are stored, keyed
 * by coupon number. hasReward and hasRecharge then test the parsed values.
 */
package com.tencent.mtt.game.internal.pay;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.mtt.game.base.util.GameImageUtils;

public class RechargeOrder {
    String orderNo;
    long payAmount;
    private long rechargeAmount;
    long coinAmount;
    int rmbExchange;
    String goodsDesc;
    private long rechargeCentAmount;
    long centCoin;
    Map coupons = new HashMap();

    /**
     * getString and getLong throw JSONException when sOrderNo, lPayAmount, lRechargeAmount or
     * lCoin is missing, which fails the whole constructor; the opt keys fall back instead, for
     * example lRmbExchange to 10.
     */
    public RechargeOrder(String name, JSONObject orderInfo) throws JSONException {
        orderNo = orderInfo.getString("sOrderNo");
        payAmount = orderInfo.getLong("lPayAmount");
        rechargeAmount = orderInfo.getLong("lRechargeAmount");
        coinAmount = orderInfo.getLong("lCoin");
        rmbExchange = orderInfo.optInt("lRmbExchange", 10);
        JSONObject stiosOrderInfo = orderInfo.optJSONObject("stIosOrderInfo");
        if (null != stiosOrderInfo) {
            goodsDesc = stiosOrderInfo.optString("sGoodsDesc");
        }
        // If stIosOrderInfo is absent or sGoodsDesc is empty, the localized default coin unit is
        // used, and every stored coupon takes this value as its unit.
        if (TextUtils.isEmpty(goodsDesc)) {
            goodsDesc = GameImageUtils.getText("game_player_default_coin_unit");
        }
        rechargeCentAmount = orderInfo.optLong("lRechargeCentAmount", 0);
        centCoin = orderInfo.optLong("lCentCoin", 0);
        JSONArray couponList = orderInfo.optJSONArray("vCouponInfo");
        coupons.clear();
        if (couponList != null && couponList.length() > 0) {
            for (int i = 0; i < couponList.length(); i++) {
                JSONObject obj = couponList.getJSONObject(i);
                Coupon coupon = new Coupon();
                coupon.gameName = name;
                // A coupon missing any of lCoin, sCouponName, sCouponNo, lValidDay,
                // chEnableCombined or chStatus is skipped rather than failing the order, but a
                // non-object entry still throws from getJSONObject.
                boolean ok = false;
                try {
                    coupon.coinValue = obj.getInt("lCoin");
                    coupon.couponName = obj.getString("sCouponName");
                    coupon.couponNo = obj.getString("sCouponNo");
                    coupon.rule = obj.optString("sRule", "");
                    coupon.validDay = obj.getInt("lValidDay");
                    coupon.enableCombined = obj.getInt("chEnableCombined");
                    coupon.status = obj.getInt("chStatus");
                    ok = true;
                } catch (JSONException e) {
                    ok = false;
                }
                if (ok) {
                    coupon.unit = goodsDesc;
                    if(coupon.status == 0) {
                        int cnt = 0;
                        // appIdCount is the length of vAppIdList only when chAppIdListFlag is 1;
                        // otherwise it stays 0, which Coupon and VoucherItemView treat as the
                        // general kind.
                        if (obj.optInt("chAppIdListFlag", 0) == 1) {
                            JSONArray gambleList = obj.optJSONArray("vAppIdList");
                            if (gambleList != null) {
                                cnt = gambleList.length();
                            }
                        }
                        coupon.appIdCount = cnt;
                        // Without lInvalidTime, the expiry is now in seconds plus validDay days;
                        // for example, validDay 7 adds 604800 seconds.
                        coupon.invalidTime = obj.optLong("lInvalidTime",System.currentTimeMillis()/1000 + coupon.validDay * 24 * 3600);
                        // Coupons that share a couponNo overwrite each other, so the last one in
                        // the array is kept.
                        coupons.put(coupon.couponNo, coupon);
                    }
                }
            }
        }
    }

    public boolean hasReward() {
        return coupons.size() > 0 || coinAmount > 0 || centCoin > 0;
    }

    public boolean hasRecharge() {
        return rechargeAmount > 0 || rechargeCentAmount > 0;
    }
}
