/*
 * Parsed answer shared by raid.myluckyrecord and raid.mybuyrecord: both calls read into this type,
 * with one MyLuckyRecordBean per row in data.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of my prize (or exchange) record. */
public class MyLuckyRecordListBean extends BaseBean {
    private List<MyLuckyRecordBean> data;

    public List<MyLuckyRecordBean> getData() {
        return data;
    }

    public void setData(List<MyLuckyRecordBean> data) {
        this.data = data;
    }
}
