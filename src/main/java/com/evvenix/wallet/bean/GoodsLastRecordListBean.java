package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the past rounds of a goods. */
public class GoodsLastRecordListBean extends BaseBean {
    /**
     * Null when the answer has no data.
     */
    private List<GoodsLastRecordBean> data;

    public List<GoodsLastRecordBean> getData() {
        return data;
    }

    public void setData(List<GoodsLastRecordBean> data) {
        this.data = data;
    }
}
