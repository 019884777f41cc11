package com.evvenix.bean;

import java.util.List;

/**
 * A list of messages or message groups (messagegroup.list, announcement.list, notification.list).
 */
public class MessageListBean extends BaseBean {
    private List<MessageBean> data;

    public List<MessageBean> getData() {
        return data;
    }

    public void setData(List<MessageBean> data) {
        this.data = data;
    }
}
