/*
 * Holds one page of ringtone or wallpaper rows and merges further pages into it, so one instance
 * can serve as the growing list behind a screen. addNewData puts a fetched page ahead of the rows
 * already held and addOldData appends one after them. getSize, getItem and getItemList read the
 * merged list, and the first two guard against a null list or a bad position.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of ringtones or wallpapers: each with its id, name, description and the url of its file
 * (resource_path). isShowOperate and isPlayState are the row's state on screen (the set-as
 * buttons shown; "0" stopped, "1" loading, "2" playing).
 */
public class RingListBean extends ListBean<RingListBean.RingMasterModel, RingListBean> {
    private List<RingMasterModel> data = new ArrayList<RingMasterModel>();

    public List<RingMasterModel> getData() {
        return data;
    }

    public void setData(List<RingMasterModel> data) {
        this.data = data;
    }

    @Override
    public void addNewData(RingListBean newData) {
        // A null page, or a page without rows, leaves the list unchanged. Rows are inserted in
        // their own order, so adding the page [a,b] onto [c] gives [a,b,c].
        if (newData != null && newData.getData() != null) {
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(RingListBean oldData) {
        // Appends after the rows already held, and duplicates are not removed, so the same page
        // added twice shows its rows twice.
        if (oldData != null && oldData.getData() != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // data can be set to null through setData, so a null list gives size 0 rather than an
        // exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public RingMasterModel getItem(int position) {
        // An out-of-range position, such as -1 or size, gives null instead of throwing.
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public List<RingMasterModel> getItemList() {
        // Returns the list held in the field itself, so a caller that changes it changes this
        // bean.
        return data;
    }

    public static class RingMasterModel extends BaseBean {
        private String name;
        private String description;
        private String resource_path;
        /**
         * Marked transient, so serializers that honour the modifier skip these screen-only flags.
         */
        public transient boolean isShowOperate;
        /**
         * Starts at "0", so a new row shows as stopped.
         */
        public transient String isPlayState = "0";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getResource_path() {
            return resource_path;
        }

        public void setResource_path(String resource_path) {
            this.resource_path = resource_path;
        }
    }
}
