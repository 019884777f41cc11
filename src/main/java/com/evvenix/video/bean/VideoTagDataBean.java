/*
 * Holds a list of video tags as a parcelable list bean. Its list is written to a Parcel and read
 * back as a typed list. Adapter-style accessors expose the list's size and its items by position.
 */
package com.evvenix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class VideoTagDataBean extends ListBean<VideoTagBean, VideoTagDataBean> implements Parcelable {
    /**
     * Starts as an empty list so getSize and getItemList work before any data arrives; setData
     * keeps the instance it is given, so later changes to that list show up here.
     */
    private ArrayList<VideoTagBean> data = new ArrayList<VideoTagBean>();

    public ArrayList<VideoTagBean> getData() {
        return data;
    }

    public void setData(ArrayList<VideoTagBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public void addNewData(VideoTagDataBean newData) {

    }

    @Override
    public void addOldData(VideoTagDataBean oldData) {


    }

    @Override
    public VideoTagBean getItem(int position) {
        // A null list, or a position at or past the end, yields null rather than an exception; for
        // example, position 3 on a three-item list returns null.
        if(data != null && position < data.size()) {
            return data.get(position);
        }
        else {
            return null;
        }
    }

    @Override
    public List<VideoTagBean> getItemList() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public static final Creator<VideoTagDataBean> CREATOR = new Creator<VideoTagDataBean>() {
        @Override
        public VideoTagDataBean[] newArray(int size) {
            return new VideoTagDataBean[size];
        }

        @Override
        public VideoTagDataBean createFromParcel(Parcel source) {
            VideoTagDataBean dataBean = new VideoTagDataBean();
            // readTypedList fills an existing list in the order writeTypedList wrote it, so a
            // fresh list is set first and VideoTagBean.CREATOR must match the writer.
            dataBean.data = new ArrayList<VideoTagBean>();
            source.readTypedList(dataBean.data, VideoTagBean.CREATOR);
            return dataBean;
        }
    };
}
