/*
 * Holds one face read from a package's face list, plus a picture the app may attach after loading
 * it. Only the four text fields survive Java serialization; the bitmap does not.
 */
package com.evvenix.bean;

import android.graphics.Bitmap;

/**
 * One face (emoji) of a face package: its picture file, the code it sends, and its scaled bitmap once loaded.
 */
public class FaceBean implements java.io.Serializable {
    private String icon_url;
    private String file_name;
    private String file_type;
    private String send_code;
    /**
     * Marked transient, so a FaceBean that is serialized and restored comes back with a null
     * bitmap, and the picture must be loaded again before it is drawn.
     */
    private transient Bitmap bitmap;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getSend_code() {
        return send_code;
    }

    public void setSend_code(String send_code) {
        this.send_code = send_code;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
