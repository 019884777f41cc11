/*
 * Keeps one growing list of messages across loaded pages, with size and item lookup that tolerate
 * a null list.
 */
package com.evvenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages or message groups (messagegroup.list, announcement.list, notification.list).
 * A newer page goes before the messages held, an older one after them.
 */
public class MessageListBean extends ListBean<MessageBean, MessageListBean> {
    private List<MessageBean> data = new ArrayList<MessageBean>();

    public List<MessageBean> getData() {
        return data;
    }

    public void setData(List<MessageBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(MessageListBean newData) {
        if (newData != null && newData.getData() != null) {
            // Inserting at index 0 keeps the newer page's own order: holding [m3, m4] and adding
            // [m1, m2] gives [m1, m2, m3, m4].
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(MessageListBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MessageBean getItem(int position) {
        // Returns null instead of throwing for a bad position or a null list; for example,
        // position 5 of 5 items gives null.
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public List<MessageBean> getItemList() {
        // Returns the held list itself, so changes made through it change this bean.
        return data;
    }
}
