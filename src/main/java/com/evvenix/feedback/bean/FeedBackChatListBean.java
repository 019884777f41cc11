package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Answer of feedback.replylist: a feedback's conversation, oldest first, the question first.
 */
public class FeedBackChatListBean extends BaseBean {
    /**
     * Null when the answer has no data; check before iterating.
     */
    private List<FeedBackChatBean> data;

    public List<FeedBackChatBean> getData() {
        return data;
    }

    public void setData(List<FeedBackChatBean> data) {
        this.data = data;
    }
}
