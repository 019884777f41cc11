/*
 * Parsed answer of raid.myrecord from getMyGoodsAllRecord: the BaseBean fields plus data, one
 * MyAllRecordBean per round.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of my wish record. */
public class MyAllRecordListBean extends BaseBean {
    private List<MyAllRecordBean> data;

    public List<MyAllRecordBean> getData() {
        return data;
    }

    public void setData(List<MyAllRecordBean> data) {
        this.data = data;
    }
}
