/* Stand-in for the x5gamesdk plug-in item (Tencent, not served): one plug-in of the list (package,
 * version, download URL, file name, MD5, size) and where it lies once downloaded and installed. */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class QBPluginItemInfo implements Parcelable {

    public String packageName = "";
    public String version = "0";
    public String url = "";
    public String fileName = "";
    public String md5 = "";
    public int size;
    public int type;
    /** 0 listed, 1 downloaded, 2 installed. */
    public int status;
    /** Folder of the downloaded file. */
    public String path = "";
    public String jarName = "";
    public String installDir = "";
    public String installPath = "";
    public String pluginDir = "";
    public String unzipDir = "";

    public static final Parcelable.Creator<QBPluginItemInfo> CREATOR = new Parcelable.Creator<QBPluginItemInfo>() {
        @Override
        public QBPluginItemInfo createFromParcel(Parcel in) {
            QBPluginItemInfo info = new QBPluginItemInfo();
            info.packageName = in.readString();
            info.version = in.readString();
            info.url = in.readString();
            info.fileName = in.readString();
            info.md5 = in.readString();
            info.size = in.readInt();
            info.type = in.readInt();
            info.status = in.readInt();
            info.path = in.readString();
            info.jarName = in.readString();
            info.installDir = in.readString();
            info.installPath = in.readString();
            info.pluginDir = in.readString();
            info.unzipDir = in.readString();
            return info;
        }

        @Override
        public QBPluginItemInfo[] newArray(int size) {
            return new QBPluginItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(version);
        out.writeString(url);
        out.writeString(fileName);
        out.writeString(md5);
        out.writeInt(size);
        out.writeInt(type);
        out.writeInt(status);
        out.writeString(path);
        out.writeString(jarName);
        out.writeString(installDir);
        out.writeString(installPath);
        out.writeString(pluginDir);
        out.writeString(unzipDir);
    }

    public int getVersionCode() {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
