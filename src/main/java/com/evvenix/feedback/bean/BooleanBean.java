package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of a feedback write (send a feedback, post a message): data true when it was taken.
 */
public class BooleanBean extends BaseBean {
    /**
     * False unless the answer sets it.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
