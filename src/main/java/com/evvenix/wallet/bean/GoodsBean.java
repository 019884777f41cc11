/*
 * Holds the parsed answer of raid.goodsdetail from getGoodsDetail: the BaseBean fields plus one
 * GoodsDetailBean in data.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/** Answer of a goods' detail. */
public class GoodsBean extends BaseBean {
    private GoodsDetailBean data;

    public GoodsDetailBean getData() {
        return data;
    }

    public void setData(GoodsDetailBean data) {
        this.data = data;
    }
}
