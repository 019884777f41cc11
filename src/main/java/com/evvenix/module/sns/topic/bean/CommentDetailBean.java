/*
 * Groups one post, held as a CommentBean, with a list of CommentBean comments and a before_size
 * count string that getBefore_size parses on demand. getSize reports how many comments are held.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailBean extends ListBean<CommentDetailBean, CommentDetailBean> implements
        Parcelable {

    /**
     * Starts as an empty list so getSize works before setComments is called. setComments stores
     * the given list by reference.
     */
    private ArrayList<CommentBean> comments = new ArrayList<>();

    /**
     * Starts as an empty CommentBean so getPost returns non-null until setPost replaces it.
     */
    private CommentBean post = new CommentBean();

    private String before_size;

    /**
     * Parses before_size as a decimal int and falls back to 0 when it is null or not a plain
     * integer. For example, "12" gives 12, while "abc", " 12" or null give 0.
     */
    public int getBefore_size() {
        int _before_size = 0;
        try {
            _before_size = Integer.parseInt(before_size);
        } catch (NumberFormatException e) {

        }
        return _before_size;
    }

    public void setBefore_size(String before_size) {
        this.before_size = before_size;
    }

    public void setComments(ArrayList<CommentBean> comments) {
        this.comments = comments;
    }

    public ArrayList<CommentBean> getComments() {
        return comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void addNewData(CommentDetailBean data) {

    }

    @Override
    public void addOldData(CommentDetailBean data) {

    }

    public void setPost(CommentBean post) {
        this.post = post;
    }

    public CommentBean getPost() {
        return post;
    }

    @Override
    public int getSize() {
        return comments.size();
    }

    @Override
    public CommentDetailBean getItem(int position) {
        return null;
    }

    @Override
    public List<CommentDetailBean> getItemList() {
        return null;
    }

    public static final Creator<CommentDetailBean> CREATOR = new Creator<CommentDetailBean>() {
        @Override
        public CommentDetailBean createFromParcel(Parcel in) {
            return new CommentDetailBean();
        }

        @Override
        public CommentDetailBean[] newArray(int size) {
            return new CommentDetailBean[size];
        }
    };

}
