/*
 * Keeps a growing list of articles through the ListBean paging methods. A newer page goes in front
 * of the held items, an older page goes after them, and getSize, getItem and getItemList read that
 * one list. Each item keeps its covers as a list of strings that starts empty.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the articles of an album (supersubject.list) or of search results: each with its id,
 * title, author, publish time, comment count and covers.
 */
public class AListViewThreeBean extends ListBean<AListViewThreeBean.AListViewThreeItemBean, AListViewThreeBean> {
    /**
     * Starts as an empty list so the add methods can merge at once. setData can still replace it
     * with null, which only getSize and getItem check for.
     */
    private List<AListViewThreeItemBean> data = new ArrayList<AListViewThreeItemBean>();

    public List<AListViewThreeItemBean> getData() {
        return data;
    }

    public void setData(List<AListViewThreeItemBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(AListViewThreeBean newData) {
        if (newData != null && newData.getData() != null) {
            // Prepends the page in received order. With [x] held and [v, w] arriving, the list
            // becomes [v, w, x].
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(AListViewThreeBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            // Appends after the held items. With [v] held and [w, x] arriving, the list becomes
            // [v, w, x].
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // A null list counts as size 0.
        return data == null ? 0 : data.size();
    }

    @Override
    public AListViewThreeItemBean getItem(int position) {
        // Returns null instead of throwing for out-of-range positions. Index -1 or index 3 of a
        // three-item list gives null.
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public List<AListViewThreeItemBean> getItemList() {
        // The live list is returned, so any caller edits change this bean.
        return data;
    }

    public static class AListViewThreeItemBean extends BaseBean {
        private String title;
        private String author;
        /**
         * Publish time is kept as text and shown as sent.
         */
        private String publish_time;
        /**
         * Comment count as text, so arithmetic on it needs parsing first.
         */
        private String comment_count;
        /**
         * Starts empty, so an article without covers reads as zero covers. setRecommend_covers can
         * still set it to null.
         */
        private List<String> recommend_covers = new ArrayList<String>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public List<String> getRecommend_covers() {
            return recommend_covers;
        }

        public void setRecommend_covers(List<String> recommend_covers) {
            this.recommend_covers = recommend_covers;
        }
    }
}
