/*
 * Holds a list of AlbumBean under the ListBean contract, and getSize reports how many entries it
 * holds.
 */
package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class AlbumListBean extends ListBean<AlbumBean,AlbumListBean> implements
        Parcelable {
    /**
     * Starts as an empty list, so getSize returns 0 before setData is called.
     */
    private ArrayList<AlbumBean> data = new ArrayList<AlbumBean>();

    public ArrayList<AlbumBean> getData() {
        return data;
    }

    public void setData(ArrayList<AlbumBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public AlbumBean getItem(int position) {
        return null;
    }

    @Override
    public List<AlbumBean> getItemList() {
        return null;
    }

    @Override
    public void addNewData(AlbumListBean newBean) {

    }

    @Override
    public void addOldData(AlbumListBean oldBean) {

    }

    /**
     * Zero means no file descriptors are part of the parcelled content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
