package com.evvenix.video.bean;

import java.io.Serializable;

/**
 * A video of a list item: its cover image.
 */
public class VideoListImgBean implements Serializable {
    /**
     * The cover image address.
     */
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
