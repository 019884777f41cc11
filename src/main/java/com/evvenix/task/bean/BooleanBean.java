package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;

/** Answer of a claim: whether it was granted. */
public class BooleanBean extends BaseBean {
    /**
     * A missing data field leaves false, the same as not granted.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
