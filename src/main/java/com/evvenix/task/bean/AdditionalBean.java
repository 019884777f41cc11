package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;

/** Answer of a game's additional tasks. */
public class AdditionalBean extends BaseBean {
    /**
     * Same shape as the taskInfo of a game-download task.
     */
    private TaskInfoBean data;

    public TaskInfoBean getData() {
        return data;
    }

    public void setData(TaskInfoBean data) {
        this.data = data;
    }
}
