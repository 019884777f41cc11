package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * An answer whose "data" is a yes/no flag (black-list and similar write calls).
 */
public class BooleanBean extends BaseBean {
    /**
     * Reads false until set.
     */
    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
