package com.evvenix.bean;

/**
 * The answer of the video parser: the video with its URLs by quality.
 */
public class VideoParseBean extends BaseBean {
    private VideoParseDataBean data;

    public VideoParseDataBean getData() {
        return data;
    }

    public void setData(VideoParseDataBean data) {
        this.data = data;
    }

    /**
     * Callers reach the video through getData().getVideoInfo(). Both steps are null until set.
     */
    public static class VideoParseDataBean implements java.io.Serializable {
        private VideoBean videoInfo;

        public VideoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoBean videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
