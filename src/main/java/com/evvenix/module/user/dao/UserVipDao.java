package com.evvenix.module.user.dao;

import com.evvenix.module.user.bean.VipBuyBean;
import com.evvenix.module.user.bean.VipBuyResultBean;
import com.evvenix.module.user.bean.VipGoodsBean;
import com.evvenix.module.user.bean.VipInfoBean;

import java.util.HashMap;

/**
 * Buying VIP: the goods (vip.goodslist), the user's VIP state (vip.info), an order for the
 * chosen goods and payment type (vip.buy, answered with what the pay SDK takes) and the server's
 * check of the payment (vip.checkbuyresult). An answer whose code is not "200" goes to onError
 * with the server's message.
 */
public class UserVipDao extends UserApiDao {

    public void getVipGoods(int requestCode, String tag, boolean loadFromLocal) {
        // Every VIP call passes true as serverCodeIsError, so a non-"200" code reaches onError
        // instead of onSuccess.
        post("vip.goodslist", null, new HashMap<String, String>(), tag, requestCode, VipGoodsBean.class,
                loadFromLocal, true);
    }

    public void getVipStateInfo(int requestCode, String tag, boolean needShowLoading) {
        // The cache flag is always false here, so the state is always fetched from the server.
        post("vip.info", null, new HashMap<String, String>(), tag, requestCode, VipInfoBean.class, false, true);
    }

    public void buyVip(int requestCode, String tag, String appId, String bonusNum, String bonusType, String duration,
            int payType, String goodsId, String rmb, boolean loadFromLocal) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[appid]", appId);
        params.put("params[bonus_num]", bonusNum);
        params.put("params[bonus_type]", bonusType);
        params.put("params[duration]", duration);
        // 1 for WeChat, 2 for Alipay, sent as text.
        params.put("params[type]", String.valueOf(payType));
        params.put("params[goods_id]", goodsId);
        params.put("params[rmb]", rmb);
        post("vip.buy", null, params, tag, requestCode, VipBuyBean.class, loadFromLocal, true);
    }

    public void checkBuyVipResult(int requestCode, String tag, int payStatus, String orderId, int payType,
            String signature, boolean loadFromLocal) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[pay_status]", String.valueOf(payStatus));
        // orderId and signature are those that VipBuyBean returned for the same order, and payType
        // is the same type.
        params.put("params[order_id]", orderId);
        params.put("params[type]", String.valueOf(payType));
        params.put("params[signature]", signature);
        post("vip.checkbuyresult", null, params, tag, requestCode, VipBuyResultBean.class, loadFromLocal, true);
    }
}
