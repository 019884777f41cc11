/*
 * Keeps one growing list of subjects and merges later pages into it: newer pages go to the front,
 * older pages to the back.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of hashtags (hot topics).
 */
public class SubjectListBean extends ListBean<SubjectBean, SubjectListBean> {
    private ArrayList<SubjectBean> data = new ArrayList<>();

    public ArrayList<SubjectBean> getData() {
        return data;
    }

    public void setData(ArrayList<SubjectBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(SubjectListBean newData) {
        if (newData != null && newData.getData() != null) {
            // Inserts at index 0 and keeps the page's order: with [C, D] held and [A, B] new, the
            // list becomes [A, B, C, D]. Duplicates are not removed.
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(SubjectListBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // Assumes data is non-null, which the initializer gives.
        return data.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public List<SubjectBean> getItemList() {
        return data;
    }
}
