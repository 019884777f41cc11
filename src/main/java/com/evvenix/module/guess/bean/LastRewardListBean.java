/*
 * Wraps the list of past periods under data on top of BaseBean; data stays null until setData
 * fills it.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the past prize-money periods. */
public class LastRewardListBean extends BaseBean {
    private List<LastRewardBean> data;

    public List<LastRewardBean> getData() {
        return data;
    }

    public void setData(List<LastRewardBean> data) {
        this.data = data;
    }
}
