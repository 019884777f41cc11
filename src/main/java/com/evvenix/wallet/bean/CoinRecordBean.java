package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of my coin record of one coin type. */
public class CoinRecordBean extends BaseBean {
    /**
     * Null until set, so check before iterating.
     */
    private List<CoinRecordItemBean> data;

    public List<CoinRecordItemBean> getData() {
        return data;
    }

    public void setData(List<CoinRecordItemBean> data) {
        this.data = data;
    }
}
