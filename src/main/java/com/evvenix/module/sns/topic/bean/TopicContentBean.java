package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The body of a post, article or live room page.
 */
public class TopicContentBean extends BaseBean {
    /**
     * Null when the answer has no body; callers check it before use.
     */
    private TopicBean data;

    public TopicBean getData() {
        return data;
    }

    public void setData(TopicBean data) {
        this.data = data;
    }
}
