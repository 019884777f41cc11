/*
 * Parsed answer of raid.currentrecord from getGoodsCurrentRecord: the BaseBean fields plus data,
 * one GoodsCurRecordBean per participant row.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the current round's part-in record. */
public class GoodsCurRecordListBean extends BaseBean {
    private List<GoodsCurRecordBean> data;

    public List<GoodsCurRecordBean> getData() {
        return data;
    }

    public void setData(List<GoodsCurRecordBean> data) {
        this.data = data;
    }
}
