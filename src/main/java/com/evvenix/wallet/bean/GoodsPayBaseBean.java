/*
 * Parsed answer of raid.pay from payGoods: the BaseBean fields plus the GoodsPayBean result in
 * data.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/** Answer of a purchase. */
public class GoodsPayBaseBean extends BaseBean {
    private GoodsPayBean data;

    public GoodsPayBean getData() {
        return data;
    }

    public void setData(GoodsPayBean data) {
        this.data = data;
    }
}
