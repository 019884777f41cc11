/*
 * Carries one banner advert as plain string fields with getters and setters, on top of the
 * BaseBean envelope. The redirect type and URL are stored as given, and nothing here checks or
 * parses them.
 */
package com.evvenix.bean;

/**
 * One banner advert: its picture and where a tap leads.
 */
public class AdvertBean extends BaseBean {
    /**
     * This private field shadows BaseBean's own id. getId and setId here override the base ones,
     * so they read and write this field, not the envelope's.
     */
    private String id;
    private String title;
    private String image_url;
    /**
     * Any string is accepted, including null, and it is paired with redirect_url.
     */
    private String redirect_type;
    private String redirect_url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
