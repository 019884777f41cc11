/*
 * Wraps a single CommentDetailBean as data and reports its size as that inner bean's comment
 * count. data starts as a new, empty CommentDetailBean.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.List;

public class CommentDetailDataBean extends ListBean<CommentDetailBean, CommentDetailDataBean>
        implements Parcelable {

    private CommentDetailBean data = new CommentDetailBean();

    public CommentDetailBean getData() {
        return data;
    }

    public void setData(CommentDetailBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int getSize() {
        // Delegates to data.getSize, which counts the inner comments list. data must be non-null
        // here, since setData stores whatever it is given.
        return data.getSize();
    }

    @Override
    public CommentDetailBean getItem(int position) {
        return null;
    }

    @Override
    public List<CommentDetailBean> getItemList() {
        return null;
    }

    @Override
    public void addNewData(CommentDetailDataBean data) {

    }

    @Override
    public void addOldData(CommentDetailDataBean data) {

    }
}
