/*
 * A parcelable tag made of the inherited id and its own name, written to the parcel and read back
 * as two strings in the same order.
 */
package com.evvenix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

/**
 * A video tag (its id and name), parcelled inside VideoTagDataBean.
 */
public class VideoTagBean extends BaseBean implements Parcelable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id first, then name; createFromParcel must read in this same order or the two values
        // swap.
        dest.writeString(getId());
        dest.writeString(name);
    }

    public static final Creator<VideoTagBean> CREATOR = new Creator<VideoTagBean>() {
        @Override
        public VideoTagBean createFromParcel(Parcel source) {
            VideoTagBean bean = new VideoTagBean();
            bean.setId(source.readString());
            // Sets the field directly, with the same effect as setName.
            bean.name = source.readString();
            return bean;
        }

        @Override
        public VideoTagBean[] newArray(int size) {
            // Gives an array of the requested size with every slot null.
            return new VideoTagBean[size];
        }
    };
}
