/*
 * Holds one user's game profile (nickname, avatar, game server, platform, level and channel) as a
 * Parcelable, so it can travel in an Intent or Bundle. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. CREATOR ties them together when
 * Android rebuilds an instance.
 */
package com.evvenix.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ServerBean;

public class UserGameInfoBean implements Parcelable {

    private String nickname;
    private String avatar;
    /**
     * Nested server bean, stored through writeParcelable, so its type must itself implement
     * Parcelable.
     */
    private ServerBean.ServerListBean.ServerMasterBean server;
    private String plat;
    private String level;
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the same static CREATOR instance that Android looks up by field name.
     */
    public static Creator<UserGameInfoBean> getCreator() {
        return CREATOR;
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

    public ServerBean.ServerListBean.ServerMasterBean getServer() {
        return server;
    }

    public void setServer(ServerBean.ServerListBean.ServerMasterBean server) {
        this.server = server;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    @Override
    public int describeContents() {
        // Zero means the parceled contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nickname, avatar, server, plat, level, and the private constructor reads
        // in exactly this order; reordering either side shifts every later field.
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        // A null server is written as a null marker and comes back as null on the read side.
        dest.writeParcelable(this.server, 0);
        dest.writeString(this.plat);
        dest.writeString(this.level);
    }

    public UserGameInfoBean() {
    }

    /**
     * Private so that only CREATOR rebuilds instances from a Parcel.
     */
    private UserGameInfoBean(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        // The nested class's own class loader is passed so its CREATOR can be found while
        // unmarshalling.
        this.server = in.readParcelable(ServerBean.ServerListBean.ServerMasterBean.class.getClassLoader());
        this.plat = in.readString();
        this.level = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to recreate instances and arrays.
     */
    public static final Parcelable.Creator<UserGameInfoBean> CREATOR = new Parcelable.Creator<UserGameInfoBean>() {
        @Override
        public UserGameInfoBean createFromParcel(Parcel source) {
            return new UserGameInfoBean(source);
        }

        @Override
        public UserGameInfoBean[] newArray(int size) {
            return new UserGameInfoBean[size];
        }
    };
}
