/*
 * Describes one video as a plain serializable record: id, title, cover image, source page, live
 * and parse flags, length, and two nested holders for its URLs and sizes. Nothing is computed
 * here; every getter returns what its setter stored.
 */
package com.evvenix.bean;

/**
 * A video attached to a post or article: its pictures, source page, parse type and URLs by quality.
 */
public class VideoBean implements java.io.Serializable {
    private String id;
    private String title;
    private String image_url;
    private String source_url;
    /**
     * The live flag is text while use_backend_url below is an int, so an unset flag reads null but
     * an unset int reads 0.
     */
    private String is_live;
    private String parse_type;
    private int use_backend_url;
    private String video_length;
    /**
     * Starts null; callers must check it before reading URLs.
     */
    private UrlsBean video_urls;
    /**
     * Created up front, so getVideo_sizes returns null only after setVideo_sizes was given null.
     * Serializing this bean also serializes this object and video_urls, so their types must be
     * Serializable.
     */
    private UrlsSizeBean video_sizes = new UrlsSizeBean();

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

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public int getUse_backend_url() {
        return use_backend_url;
    }

    public void setUse_backend_url(int use_backend_url) {
        this.use_backend_url = use_backend_url;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public UrlsSizeBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(UrlsSizeBean video_sizes) {
        this.video_sizes = video_sizes;
    }
}
