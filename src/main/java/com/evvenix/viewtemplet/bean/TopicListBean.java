package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * A page of the topics of an album (supersubject.list) as the album detail grid shows them.
 */
public class TopicListBean extends BaseBean {
    /**
     * Null until set, so check before iterating.
     */
    private List<TopicBean> data;

    public List<TopicBean> getData() {
        return data;
    }

    public void setData(List<TopicBean> data) {
        this.data = data;
    }
}
