package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The task row's text on the Me tab.
 */
public class TaskDescBean extends BaseBean {
    /**
     * Null when the answer has no data.
     */
    private TaskDescDetailBean data;

    public TaskDescDetailBean getData() {
        return data;
    }

    public void setData(TaskDescDetailBean data) {
        this.data = data;
    }
}
