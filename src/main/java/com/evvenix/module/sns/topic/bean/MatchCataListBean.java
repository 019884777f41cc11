/*
 * Holds the competition list as an ArrayList of items, each carrying an id, a full name and a
 * short name as strings; the nested item type is a plain holder with getter and setter pairs and
 * no checks.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The answer of competition.complist: the competitions the schedule filter offers.
 */
public class MatchCataListBean extends BaseBean {
    /**
     * Starts as an empty list, so getData gives an empty list rather than null when nothing was
     * set; setData(null) would undo that.
     */
    private ArrayList<MatchCataListItemBean> data = new ArrayList<>();

    public ArrayList<MatchCataListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchCataListItemBean> data) {
        this.data = data;
    }

    public static class MatchCataListItemBean {
        private String cid;
        private String name;
        private String short_name;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

    }
}
