package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

/** Answer of the best red envelope for a purchase. */
public class PreferentialBaseBean extends BaseBean {
    /**
     * Null when no red envelope is returned for the purchase.
     */
    private RedEnvelopeBean data;

    public RedEnvelopeBean getData() {
        return data;
    }

    public void setData(RedEnvelopeBean data) {
        this.data = data;
    }
}
