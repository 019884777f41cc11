package com.evvenix.module.sns.topic;

import com.evvenix.module.guess.bean.CurrencyInfoBean;

import java.util.Map;

/**
 * The user's coins, asked by the comment toolbar before a face package is bought.
 */
public class CoinsDao extends SnsDao {
    private static final String TAG = "CoinsDao";

    /** API coins.info: the coins (by kind) the signed-in user holds. */
    public void getCoinsInfo(Map<String, String> params, int requestCode) {
        post("coins.info", params, TAG, requestCode, CurrencyInfoBean.class, false);
    }
}
