/*
 * Holds one feed post and its nested picture and hashtag types. The server's data fills it field
 * by field. Most values stay strings, counts and flags included; FeedsListAdapter formats them or
 * compares them as needed. isUp turns is_up into a boolean, and advert and status are ordinary
 * fields that the list code sets and reads. The images and topics lists may be null, and the
 * adapter treats a null list as empty.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of the square feeds (hot, latest, following, a user's posts, a hashtag's posts).
 * sort is the paging cursor of the list; is_up is "1" once the user liked it; advert marks an
 * advert the app put into the list; status is the load state of TopicFilterAdapter's marker row.
 */
public class FeedsBean extends BaseBean {
    private String id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String userLogoFrameId;
    /**
     * Kept as text, not as a boolean.
     */
    private String is_vip;
    private String gender;
    private String content;
    private String publish_time;
    /**
     * Counts come as strings and go through TopicStringUtil.formatNum for display.
     */
    private String good_count;
    private String comment_count;
    private String is_up;
    private String sort;
    /**
     * An int, so a post whose status is never set reads 0.
     */
    private int status;
    private String tag_desc;
    /**
     * FeedsListAdapter hides the follow button when this is 1 and hands the value on when follow
     * is tapped.
     */
    private int is_attention;
    /**
     * May be null; the adapter draws nothing for null as well as for an empty list.
     */
    private ArrayList<FeedsImageBean> images;
    /**
     * May be null; the adapter swaps in an empty list before the text is drawn.
     */
    private ArrayList<TopicRelationBean> topics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getIs_up() {
        return is_up;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public ArrayList<FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<TopicRelationBean> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<TopicRelationBean> topics) {
        this.topics = topics;
    }

    /**
     * True only for exactly "1"; null, "0" or any other text counts as not liked.
     */
    public boolean isUp() {
        return "1".equals(is_up);
    }

    /**
     * Defaults to false, so a post counts as an advert only once this is set.
     */
    private boolean advert;

    public boolean isAdvert() {
        return advert;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    /** A picture of a post or comment: the full picture and its thumbnail. */
    public static class FeedsImageBean implements Serializable {
        private String url;
        /**
         * When this is empty the adapter loads url instead.
         */
        private String small_url;
        /**
         * Sizes are kept as text.
         */
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

    }

    /** A hashtag ("#title#") the post names, with the id its page opens by. */
    public static class TopicRelationBean implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
