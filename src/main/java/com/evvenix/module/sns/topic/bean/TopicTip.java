/*
 * Holds one reply notice as string fields with getter and setter pairs; nothing is parsed, checked
 * or derived, so every value comes back as the text set, or null if never set.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * One reply notice of the "replies to me" box (notification.list): who replied to which post or
 * comment, and whether those still exist ("1" = shown).
 */
public class TopicTip extends BaseBean {
    private String id;
    /**
     * create_time is text with no format enforced; ordering notices by it needs parsing.
     */
    private String create_time;
    private String from_user_avatar;
    private String from_username;
    /**
     * from_user_id is separate from from_username and from_user_avatar; nothing keeps the three in
     * step.
     */
    private String from_user_id;
    /**
     * from_content is stored as given; no trimming or escaping happens in this class.
     */
    private String from_content;
    /**
     * The status fields are raw strings with no boolean reader here, so a check must compare text:
     * "1".equals(getFrompost_status()) is false for null and for "0".
     */
    private String frompost_status;
    /**
     * post_user_is_vip is likewise a raw string.
     */
    private String post_user_is_vip;
    private String post_user_name;
    private String to_content;
    /**
     * to_type is held as given; this class does not check it against to_content.
     */
    private String to_type;
    /**
     * topic_id is a string id; nothing here checks that it is set.
     */
    private String topic_id;
    private String topic_status;
    private String topic_user_name;
    /**
     * topost_status is separate from frompost_status and topic_status; each must be checked on its
     * own.
     */
    private String topost_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_content() {
        return from_content;
    }

    public void setFrom_content(String from_content) {
        this.from_content = from_content;
    }

    public String getFrompost_status() {
        return frompost_status;
    }

    public void setFrompost_status(String frompost_status) {
        this.frompost_status = frompost_status;
    }

    public String getPost_user_is_vip() {
        return post_user_is_vip;
    }

    public void setPost_user_is_vip(String post_user_is_vip) {
        this.post_user_is_vip = post_user_is_vip;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    public String getTo_content() {
        return to_content;
    }

    public void setTo_content(String to_content) {
        this.to_content = to_content;
    }

    public String getTo_type() {
        return to_type;
    }

    public void setTo_type(String to_type) {
        this.to_type = to_type;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(String topic_status) {
        this.topic_status = topic_status;
    }

    public String getTopic_user_name() {
        return topic_user_name;
    }

    public void setTopic_user_name(String topic_user_name) {
        this.topic_user_name = topic_user_name;
    }

    public String getTopost_status() {
        return topost_status;
    }

    public void setTopost_status(String topost_status) {
        this.topost_status = topost_status;
    }

}
