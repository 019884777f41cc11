package com.evvenix.module.sns.topic.bean;

import java.io.Serializable;

/**
 * One label (tab) of the recommend page: redirect_type empty or "0" = a feed of this label,
 * "1" = a web page at redirect_data, "ucm_tab" = a tab added by remote config.
 */
public class TopicLabelBean implements Serializable {
    /**
     * All fields are Strings, so the whole label serializes with nothing extra to do.
     */
    private String id;
    private String name;
    private String redirect_type;
    /**
     * This is the URL opened when redirect_type is "1"; other types do not read it here.
     */
    private String redirect_data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

}
