package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/** Answer of coins.info: the coins of each kind the signed-in user holds. */
public class CurrencyInfoBean extends BaseBean {
    /**
     * data is null when the answer carries none, and nothing here checks it.
     */
    private CurrencyInfoDetailBean data;

    public CurrencyInfoDetailBean getData() {
        return data;
    }

    public void setData(CurrencyInfoDetailBean data) {
        this.data = data;
    }
}
