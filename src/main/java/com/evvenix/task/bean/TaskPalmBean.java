package com.evvenix.task.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/** Answer of a reward claim: the lines to tell the user (empty when nothing was granted). */
public class TaskPalmBean extends BaseBean {
    /**
     * Public as well as through its getter; the list stays null when the answer carries no data.
     */
    public List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
