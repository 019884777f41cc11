package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The addresses of a picture or video: one URL, or the video by quality (sd, hd, shd; multi_mp4_* list the parts of a split video).
 */
public class UrlsBean implements Parcelable {
    private String url;
    private String sd;
    private String hd;
    private String shd;
    private String multi_mp4_sd;
    private String multi_mp4_hd;
    private String multi_mp4_shd;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    public String getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public void setMulti_mp4_sd(String multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public String getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public void setMulti_mp4_hd(String multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public String getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(String multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public UrlsBean() {
    }

    private UrlsBean(Parcel in) {
        url = in.readString();
        sd = in.readString();
        hd = in.readString();
        shd = in.readString();
        multi_mp4_sd = in.readString();
        multi_mp4_hd = in.readString();
        multi_mp4_shd = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(shd);
        dest.writeString(multi_mp4_sd);
        dest.writeString(multi_mp4_hd);
        dest.writeString(multi_mp4_shd);
    }

    public static final Parcelable.Creator<UrlsBean> CREATOR = new Parcelable.Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel source) {
            return new UrlsBean(source);
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
