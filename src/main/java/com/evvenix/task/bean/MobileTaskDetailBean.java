/*
 * Adds to BaseBean one TaskDetailBean in data; data stays null until setData is called.
 */
package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;

/** Answer of a game-download task. */
public class MobileTaskDetailBean extends BaseBean {
    private TaskDetailBean data;

    public TaskDetailBean getData() {
        return data;
    }

    public void setData(TaskDetailBean data) {
        this.data = data;
    }
}
