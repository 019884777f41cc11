package com.evvenix.player.model;

/**
 * A play address that failed (its quality and URL), kept so another line can be tried.
 */
public class ErrorVideoModel {
    private String mQuality;
    private String mUrl;

    /**
     * Both values are kept as given; null is not checked.
     */
    public ErrorVideoModel(String quality, String url) {
        mQuality = quality;
        mUrl = url;
    }

    public String getQuality() {
        return mQuality;
    }

    public String getUrl() {
        return mUrl;
    }
}
