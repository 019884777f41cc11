/*
 * Wraps the data object of the upload answer, which carries the id and address of the stored
 * attachment.
 */
package com.evvenix.bean;

/**
 * The answer of a picture upload: the id and URL of the stored picture.
 */
public class UpLoadPicBean extends BaseBean {
    private UpLoadPicDataBean data;

    public UpLoadPicDataBean getData() {
        return data;
    }

    public void setData(UpLoadPicDataBean data) {
        this.data = data;
    }

    /**
     * A static nested class holding just two strings; both are null until set, so check url before
     * loading the picture.
     */
    public static class UpLoadPicDataBean implements java.io.Serializable {
        private String attachment_id;
        private String url;

        public String getAttachment_id() {
            return attachment_id;
        }

        public void setAttachment_id(String attachment_id) {
            this.attachment_id = attachment_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
