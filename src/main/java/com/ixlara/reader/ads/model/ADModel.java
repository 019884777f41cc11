/*
 * A Parcelable value holder, so an advert entry can travel inside a Bundle. The Parcel constructor
 * and writeToParcel must keep the same order of five strings followed by two ints. CREATOR is the
 * factory Android uses to rebuild entries from a Parcel. The getters and setters do nothing but
 * read and write their field.
 */
package com.ixlara.reader.ads.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book advert entry of an advert position (content_id, name, author, brief, type, status and
 * cover). The cover bitmap stays in memory and is not written to a Parcel.
 */
public class ADModel implements Parcelable {

    private String content_id;
    private String name;
    private String author;
    private String brief;
    private String image_url;
    private int type;
    private int status;
    /**
     * Never parcelled, so an entry rebuilt from a Parcel has a null bitmap even when the original
     * had one.
     */
    private Bitmap imgBitmap;

    public ADModel() {
    }

    /**
     * Reads in exactly writeToParcel's order. Swapping two string reads would silently put values
     * into the wrong fields.
     */
    protected ADModel(Parcel in) {
        content_id = in.readString();
        name = in.readString();
        author = in.readString();
        brief = in.readString();
        image_url = in.readString();
        type = in.readInt();
        status = in.readInt();
    }

    /**
     * Parcelable requires a public static final field named CREATOR; Android finds it by that
     * name.
     */
    public static final Creator<ADModel> CREATOR = new Creator<ADModel>() {
        @Override
        public ADModel createFromParcel(Parcel in) {
            return new ADModel(in);
        }

        @Override
        public ADModel[] newArray(int size) {
            return new ADModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset strings survive
        // the round trip.
        dest.writeString(content_id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(brief);
        dest.writeString(image_url);
        // The two ints go last, after the five strings, matching the read order.
        dest.writeInt(type);
        dest.writeInt(status);
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }
}
