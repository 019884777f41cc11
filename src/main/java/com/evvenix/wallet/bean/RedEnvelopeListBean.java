package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the red envelopes usable for a purchase. */
public class RedEnvelopeListBean extends BaseBean {
    /**
     * Null when the answer lists no envelopes.
     */
    private List<RedEnvelopeBean> data;

    public List<RedEnvelopeBean> getData() {
        return data;
    }

    public void setData(List<RedEnvelopeBean> data) {
        this.data = data;
    }
}
