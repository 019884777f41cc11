package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/** Answer of one prize (or exchange) record. */
public class LuckyRecordDataBean extends BaseBean {
    /**
     * Null when the answer carries no record.
     */
    private MyLuckyRecordBean data;

    public MyLuckyRecordBean getData() {
        return data;
    }

    public void setData(MyLuckyRecordBean data) {
        this.data = data;
    }
}
