/*
 * Keeps one growing list of comments, adding newer pages at the front and older pages at the back,
 * and exposes it through the list interface.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments of a post or article (hot comments or the paged list).
 */
public class TopicCommentsBean extends ListBean<CommentBean, TopicCommentsBean> {
    private ArrayList<CommentBean> data = new ArrayList<>();

    public ArrayList<CommentBean> getData() {
        return data;
    }

    public void setData(ArrayList<CommentBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(TopicCommentsBean newData) {
        if (newData != null && newData.getData() != null) {
            // Adds the whole page at index 0 in its own order and keeps duplicates; a null page or
            // null list is ignored.
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(TopicCommentsBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // Treats a null list as empty, so after setData(null) this gives 0.
        return data == null ? 0 : data.size();
    }

    @Override
    public CommentBean getItem(int position) {
        // The index must be in 0..getSize()-1, or ArrayList.get throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public List<CommentBean> getItemList() {
        return data;
    }
}
