/*
 * Adds to the base answer a list of picker items with the same three fields as GameMouldData, yet
 * the two types are unrelated, so a list of one can't stand in for the other.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The items of a grid picker (a data table under guide/<table>/total/total.json).
 */
public class GridTempletBean extends BaseBean {
    /**
     * Null when the answer has no data key, so check it before looping.
     */
    private List<GridItemBean> data;

    public List<GridItemBean> getData() {
        return data;
    }

    public void setData(List<GridItemBean> data) {
        this.data = data;
    }

    /**
     * One item: id, name and icon.
     */
    public static class GridItemBean implements java.io.Serializable {
        private String id;
        private String name;
        /**
         * Raw icon text, stored unchanged.
         */
        private String icon_ossdata;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }
}
