/*
 * Adds to BaseBean a data field holding a list of FreeCoinDetailBean rewards; data stays null
 * until setData is called.
 */
package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the free rewards. */
public class FreeCoinListBean extends BaseBean {
    private List<FreeCoinDetailBean> data;

    public List<FreeCoinDetailBean> getData() {
        return data;
    }

    public void setData(List<FreeCoinDetailBean> data) {
        this.data = data;
    }
}
