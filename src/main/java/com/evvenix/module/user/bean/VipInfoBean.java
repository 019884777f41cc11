/*
 * Wraps one VipInfoDetailBean under data, the same type VipBuyStateBean carries as vipInfo.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The user's VIP state.
 */
public class VipInfoBean extends BaseBean {
    private VipInfoDetailBean data;

    public VipInfoDetailBean getData() {
        return data;
    }

    public void setData(VipInfoDetailBean data) {
        this.data = data;
    }
}
