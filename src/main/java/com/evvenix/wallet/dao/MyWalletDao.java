package com.evvenix.wallet.dao;

import com.evvenix.wallet.bean.CurrencyInfoBean;

/**
 * The user's coins for the wallet and shop pages.
 */
public class MyWalletDao extends ApiDao {

    /** API coins.info: the coins of each kind the signed-in user holds. */
    public void getCoinsInfo(int requestCode, String tag, boolean withCache) {
        post(null, "coins.info", null, tag, requestCode, CurrencyInfoBean.class, withCache);
    }
}
