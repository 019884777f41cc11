package com.evvenix.bean;

/**
 * What an advert APK download reports back: the click id, the game and the URL.
 */
public class DownloadReportInfo implements java.io.Serializable {
    /**
     * All three stay null until set; clickid is kept as text, exactly as given.
     */
    private String clickid;
    private String gameId;
    private String url;

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
