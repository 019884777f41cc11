package com.evvenix.module.user.bean;

import java.io.Serializable;

/**
 * The uploaded avatar (user.newavatar): its URL.
 */
public class UserAvatarInfo implements Serializable {
    /**
     * Not a BaseBean; only the URL is read. Null when missing.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
