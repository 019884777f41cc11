package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of a user's part-in record of a round. */
public class GoodsPartInListBean extends BaseBean {
    /**
     * Null when the answer has no data.
     */
    private List<GoodsPartInTimeBean> data;

    public List<GoodsPartInTimeBean> getData() {
        return data;
    }

    public void setData(List<GoodsPartInTimeBean> data) {
        this.data = data;
    }
}
