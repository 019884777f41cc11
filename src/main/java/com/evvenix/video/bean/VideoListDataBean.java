/*
 * Holds one page's items in data, which serves all the ListBean accessors. A newer page replaces
 * the list, and an older page is appended to it.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.ListBean;
import java.util.List;

/**
 * A page of a video list (video.getvideolist) or of a search (video.search); list_size is the page size.
 */
public class VideoListDataBean extends ListBean<VideoListBean, VideoListDataBean> {
    private List<VideoListBean> data;

    public List<VideoListBean> getData() {
        return data;
    }

    public void setData(List<VideoListBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(VideoListDataBean newData) {
        // Takes the newer page's list object itself; a null page or a null list keeps the current
        // data.
        if (newData != null && newData.getData() != null) {
            data = newData.getData();
        }
    }

    @Override
    public void addOldData(VideoListDataBean oldData) {
        // Appends only when this bean already has a list; if data is still null, the older page's
        // items are not added.
        if (oldData != null && oldData.getData() != null && data != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public VideoListBean getItem(int position) {
        // Gives null for a null list or an out-of-range position.
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public List<VideoListBean> getItemList() {
        return data;
    }
}
