package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of topic.labellist (alias topic_category): the labels of the recommend page.
 */
public class TopicLabelListBean extends BaseBean {
    /**
     * Starts empty, so getData is non-null until setData(null).
     */
    private List<TopicLabelBean> data = new ArrayList<>();

    public List<TopicLabelBean> getData() {
        return data;
    }

    /**
     * This takes an ArrayList, while getData hands out only a List.
     */
    public void setData(ArrayList<TopicLabelBean> data) {
        this.data = data;
    }
}
