package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the shop front: the goods on offer. */
public class GoodsListBean extends BaseBean {
    /**
     * Null when the answer carries no goods, not an empty list.
     */
    private List<GoodsDetailBean> data;

    public List<GoodsDetailBean> getData() {
        return data;
    }

    public void setData(List<GoodsDetailBean> data) {
        this.data = data;
    }
}
