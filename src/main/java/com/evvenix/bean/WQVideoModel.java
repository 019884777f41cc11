/*
 * Holds one playable line of a video quality as a serializable record: title, URL, request headers
 * and size text, plus a playing flag that starts false.
 */
package com.evvenix.bean;

import java.util.Map;

/**
 * One line (source) of a video quality: URL, request headers, size, and whether it is playing.
 */
public class WQVideoModel implements java.io.Serializable {
    private String title;
    private String url;
    /**
     * Stored as given and may be null. Serializing the model needs the map's runtime type to be
     * Serializable, as HashMap is.
     */
    private Map<String, String> header;
    private String mSize;
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
