/*
 * Holds one list item's fields as they arrive. Every value, counts and times included, is kept as
 * a string. videos and recommend_covers stay null when they are not set.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * A post or news item of a video list or search result: type "1" topic, "2" news; has_video "0" = a post
 * without video (its recommend_covers are shown instead).
 */
public class VideoListBean extends BaseBean {
    private String title;
    /**
     * Set and read apart from title; the bean never fills one from the other.
     */
    private String title_long;
    private String type;
    /**
     * Counts are kept as text, so a caller needing a number must parse them and handle null or
     * non-numeric values.
     */
    private String comment_count;
    private String good_count;
    /**
     * Two separate timestamps, both strings with no format check here.
     */
    private String publish_time;
    private String create_time;
    /**
     * Kept as text, so a test against "0" needs an exact string match, and null does not equal
     * "0".
     */
    private String has_video;
    /**
     * Each entry carries only a cover image URL.
     */
    private List<VideoListImgBean> videos;
    /**
     * Bare picture URL strings, unlike videos, whose entries wrap the URL in a bean.
     */
    private List<String> recommend_covers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<VideoListImgBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoListImgBean> videos) {
        this.videos = videos;
    }

    public List<String> getRecommend_covers() {
        return recommend_covers;
    }

    public void setRecommend_covers(List<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }
}
