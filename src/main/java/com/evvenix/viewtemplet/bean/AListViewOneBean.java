/*
 * Keeps a growing list of albums that the ListBean paging methods fill. addNewData puts a fresh
 * page before the current items and addOldData appends an older page after them. getSize, getItem
 * and getItemList all read that same list. The list starts empty, so reads work before any page
 * arrives.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of albums (supersubject.getsub, supersubject.getheaderbyalias): each with its id, name
 * and extra info (the cover picture).
 */
public class AListViewOneBean extends ListBean<AListViewOneBean.AListViewOneItemBean, AListViewOneBean> {
    /**
     * Starts empty rather than null, so both add methods can merge straight away. setData may
     * still put null here, which getSize and getItem allow for.
     */
    private List<AListViewOneItemBean> data = new ArrayList<AListViewOneItemBean>();

    public List<AListViewOneItemBean> getData() {
        return data;
    }

    public void setData(List<AListViewOneItemBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(AListViewOneBean newData) {
        if (newData != null && newData.getData() != null) {
            // Inserted at index 0 in received order. With [c, d] held and [a, b] arriving, the
            // list becomes [a, b, c, d].
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(AListViewOneBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            // Appended at the end. With [a, b] held and [c, d] arriving, the list becomes [a, b,
            // c, d].
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // A null list reports size 0.
        return data == null ? 0 : data.size();
    }

    @Override
    public AListViewOneItemBean getItem(int position) {
        // A negative or too-large position gives null instead of throwing. Position 2 of a
        // two-item list returns null.
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public List<AListViewOneItemBean> getItemList() {
        // Returns the held list, not a copy, so the caller's changes show up in this bean.
        return data;
    }

    public static class AListViewOneItemBean extends BaseBean {
        private String name;
        /**
         * The cover sits in a nested object that stays null until set, so the picture is read
         * through two steps.
         */
        private ExinfoBean exinfo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ExinfoBean getExinfo() {
            return exinfo;
        }

        public void setExinfo(ExinfoBean exinfo) {
            this.exinfo = exinfo;
        }
    }

    /**
     * The extra info of an album: its cover picture.
     */
    public static class ExinfoBean extends BaseBean {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
