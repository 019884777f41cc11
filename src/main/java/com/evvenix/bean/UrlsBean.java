/*
 * Holds every address of one media item and moves between Android components as a Parcelable. The
 * single strings hold one address per quality, and the lists hold several addresses per quality.
 * The Parcel constructor and writeToParcel copy all seven fields in one fixed order, which both
 * must keep.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The addresses of a picture or video: one URL, or the video by quality (sd, hd, shd; multi_mp4_* list the parts of a split video).
 */
public class UrlsBean implements Parcelable {
    private String url;
    private String sd;
    private String hd;
    private String shd;
    private List<String> multi_mp4_sd;
    private List<String> multi_mp4_hd;
    private List<String> multi_mp4_shd;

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

    public List<String> getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public void setMulti_mp4_sd(List<String> multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public List<String> getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public void setMulti_mp4_hd(List<String> multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public List<String> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(List<String> multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public UrlsBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, four strings and then the
     * sd, hd and shd lists; any mismatch shifts every later value.
     */
    private UrlsBean(Parcel in) {
        url = in.readString();
        sd = in.readString();
        hd = in.readString();
        shd = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // survives the round trip as null, and a non-null one comes back as a new ArrayList.
        multi_mp4_sd = in.createStringArrayList();
        multi_mp4_hd = in.createStringArrayList();
        multi_mp4_shd = in.createStringArrayList();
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
        dest.writeStringList(multi_mp4_sd);
        dest.writeStringList(multi_mp4_hd);
        dest.writeStringList(multi_mp4_shd);
    }

    /**
     * The public static CREATOR through which Android rebuilds the bean from a Parcel; newArray
     * only allocates an empty array of the given size.
     */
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
