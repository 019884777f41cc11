/*
 * Wraps one RewardsRankBean under data on top of BaseBean; data stays null until setData fills it.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/** Answer of the prize-money ranking. */
public class RewardsRankListBean extends BaseBean {
    private RewardsRankBean data;

    public RewardsRankBean getData() {
        return data;
    }

    public void setData(RewardsRankBean data) {
        this.data = data;
    }
}
