/*
 * Carries the server choices from an answer as a tree: platform, then channel, then a list of
 * servers. The outer and middle classes are Serializable containers, while the leaf server class
 * is Parcelable, so a single server can be put into an Intent or Bundle. Its Parcel write and read
 * must list the three strings in the same order.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * The game servers to choose from (server.list).
 */
public class ServerBean extends BaseBean {
    private ServerListBean data;

    public ServerListBean getData() {
        return data;
    }

    public void setData(ServerListBean data) {
        this.data = data;
    }

    /**
     * The servers of the Android and the iOS game.
     */
    public static class ServerListBean implements java.io.Serializable {
        /**
         * Either platform list may be null when the answer lacks it, and within a platform either
         * channel list may be null too.
         */
        private PlatServerListBean android_list;
        private PlatServerListBean ios_list;

        public PlatServerListBean getAndroid_list() {
            return android_list;
        }

        public void setAndroid_list(PlatServerListBean android_list) {
            this.android_list = android_list;
        }

        public PlatServerListBean getIos_list() {
            return ios_list;
        }

        public void setIos_list(PlatServerListBean ios_list) {
            this.ios_list = ios_list;
        }

        /**
         * The servers of one platform, by channel (QQ or WeChat).
         */
        public static class PlatServerListBean implements java.io.Serializable {
            private ArrayList<ServerMasterBean> qq;
            private ArrayList<ServerMasterBean> wechat;

            public ArrayList<ServerMasterBean> getQq() {
                return qq;
            }

            public void setQq(ArrayList<ServerMasterBean> qq) {
                this.qq = qq;
            }

            public ArrayList<ServerMasterBean> getWechat() {
                return wechat;
            }

            public void setWechat(ArrayList<ServerMasterBean> wechat) {
                this.wechat = wechat;
            }
        }

        /**
         * One game server (区服): its id, name and area.
         */
        public static class ServerMasterBean implements Parcelable {
            private String server_id;
            private String server_name;
            private String area;

            public String getServer_id() {
                return server_id;
            }

            public void setServer_id(String server_id) {
                this.server_id = server_id;
            }

            public String getServer_name() {
                return server_name;
            }

            public void setServer_name(String server_name) {
                this.server_name = server_name;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            /**
             * The public no-argument constructor lets a bean mapper build the object and fill it
             * through setters; the private constructor is used only by CREATOR.
             */
            public ServerMasterBean() {
            }

            /**
             * Reads server_id, server_name and area in the order writeToParcel wrote them. Adding
             * a field means adding it at the same position in both methods; otherwise later
             * strings land in the wrong fields.
             */
            private ServerMasterBean(Parcel in) {
                server_id = in.readString();
                server_name = in.readString();
                area = in.readString();
            }

            @Override
            public int describeContents() {
                // Returns 0 because the object holds only strings and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(server_id);
                dest.writeString(server_name);
                dest.writeString(area);
            }

            /**
             * Android rebuilds Parcelable objects through this public static field named CREATOR;
             * without it, reading a ServerMasterBean from a Parcel fails.
             */
            public static final Parcelable.Creator<ServerMasterBean> CREATOR = new Parcelable.Creator<ServerMasterBean>() {
                @Override
                public ServerMasterBean createFromParcel(Parcel source) {
                    return new ServerMasterBean(source);
                }

                @Override
                public ServerMasterBean[] newArray(int size) {
                    return new ServerMasterBean[size];
                }
            };
        }
    }
}
