/*
 * Keeps one growing list of posts, with addNewData putting a newer page in front and addOldData
 * appending an older one.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of posts or articles (recommend feed, favourites, strategy lists); list_size is the
 * page size the server uses.
 */
public class TopicListBean extends ListBean<TopicBean, TopicListBean> {
    private ArrayList<TopicBean> data = new ArrayList<>();

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(TopicListBean newData) {
        if (newData != null && newData.getData() != null) {
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(TopicListBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            // Appends in page order: with [A, B] held and [C] older, the list becomes [A, B, C]; a
            // null page is ignored.
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public List<TopicBean> getItemList() {
        // Returns the live list, not a copy, so changes made through it change this bean.
        return data;
    }
}
