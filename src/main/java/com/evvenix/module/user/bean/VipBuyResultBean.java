package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The server's check of a VIP payment.
 */
public class VipBuyResultBean extends BaseBean {
    /**
     * Null when the answer has no data, so check it before reading status.
     */
    private VipBuyStateBean data;

    public VipBuyStateBean getData() {
        return data;
    }

    public void setData(VipBuyStateBean data) {
        this.data = data;
    }
}
