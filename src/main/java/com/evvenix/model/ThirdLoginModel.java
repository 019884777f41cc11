/*
 * Carries a third-party sign-in between Android components through Parcelable. writeToParcel
 * writes the six strings in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Apart from that the class is plain getters and
 * setters, and the public no-argument constructor is used to fill it field by field.
 */
package com.evvenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A QQ, WeChat or Weibo sign-in: the platform, the open id and token, and the profile it gave.
 */
public class ThirdLoginModel implements Parcelable {
    private String openid;
    private String third_name;
    private String third_token;
    private String nickname;
    private String avatar;
    private String sexual;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public ThirdLoginModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field must change both places, or each value after the change shifts into the
     * wrong field.
     */
    private ThirdLoginModel(Parcel in) {
        openid = in.readString();
        third_name = in.readString();
        third_token = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        sexual = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(third_name);
        dest.writeString(third_token);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(sexual);
    }

    /**
     * Android looks this field up by its exact name, CREATOR, when it rebuilds the object from a
     * Parcel, so it must stay public, static and named this way.
     */
    public static final Parcelable.Creator<ThirdLoginModel> CREATOR = new Parcelable.Creator<ThirdLoginModel>() {
        @Override
        public ThirdLoginModel createFromParcel(Parcel source) {
            return new ThirdLoginModel(source);
        }

        @Override
        public ThirdLoginModel[] newArray(int size) {
            // Lets Parcel build typed arrays of this class.
            return new ThirdLoginModel[size];
        }
    };
}
