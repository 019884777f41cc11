/*
 * Wraps a list of RingAndImageWallTagBean for the ListBean contract: getSize counts the entries,
 * getItem reads them by index, and getItemList hands back the list itself, so changes made through
 * it show up here.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class RingAndImageWallTagDataBean extends ListBean<RingAndImageWallTagBean, RingAndImageWallTagBean> {
    private ArrayList<RingAndImageWallTagBean> data = new ArrayList<>();

    public ArrayList<RingAndImageWallTagBean> getData() {
        return data;
    }

    public void setData(ArrayList<RingAndImageWallTagBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public RingAndImageWallTagBean getItem(int position) {
        // Gives null for a null list or an index at or past the end, while a negative index still
        // throws from ArrayList.get.
        if (data != null && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public List<RingAndImageWallTagBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(RingAndImageWallTagBean bean) {

    }

    @Override
    public void addOldData(RingAndImageWallTagBean bean) {

    }
}
