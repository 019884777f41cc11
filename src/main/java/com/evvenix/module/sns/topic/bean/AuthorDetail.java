/*
 * Plain holder for an article author's card, filled through its setters or by mapping the data. It
 * has no logic of its own, and Serializable lets it be written out with the article data. Only
 * certification_title is a number; the other fields are text.
 */
package com.evvenix.module.sns.topic.bean;

import java.io.Serializable;

/**
 * The author card of a news article ("author_detail" of the article data).
 */
public class AuthorDetail implements Serializable {
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String signature;
    /**
     * An int, so when the data leaves it out it reads 0.
     */
    private int certification_title;
    private String certification_describes;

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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }

    public String getCertification_describes() {
        return certification_describes;
    }

    public void setCertification_describes(String certification_describes) {
        this.certification_describes = certification_describes;
    }

}
