/*
 * Carries the list of template page descriptions for the app's data package and makes each page
 * Parcelable, so it can ride in an Intent or Bundle between screens. Every field is a string.
 * writeToParcel and the Parcel constructor move the ten fields in one fixed order, and CREATOR
 * rebuilds a page from that order.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The template pages of the data package (its view-templet config).
 */
public class ViewTempletListBean extends BaseBean {
    /**
     * Null until setData is called; the list reference is stored as given.
     */
    private List<ViewTemplet> data;

    public List<ViewTemplet> getData() {
        return data;
    }

    public void setData(List<ViewTemplet> data) {
        this.data = data;
    }

    /**
     * One template page: its name (the activity in viewtemplet.ui.activity), the kind of page
     * (flag: 2 a native screen, 3 a web page), the API and item view it shows, and the next page.
     */
    public static class ViewTemplet implements Parcelable {
        private String id;
        private String viewTempletName;
        /**
         * Kept as text, so the page kind is compared as a string such as "2" or "3", not as a
         * number.
         */
        private String flag;
        private String api;
        private String dataFlag;
        private String itemView;
        private String nextTemplet;
        private String webUrl;
        private String nativeView;
        private String localDataPath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getDataFlag() {
            return dataFlag;
        }

        public void setDataFlag(String dataFlag) {
            this.dataFlag = dataFlag;
        }

        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getLocalDataPath() {
            return localDataPath;
        }

        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }

        /**
         * This public no-argument constructor builds an empty page whose fields the setters then
         * fill. The Parcel constructor below is private and is reached only through CREATOR.
         */
        public ViewTemplet() {
        }

        private ViewTemplet(Parcel in) {
            // Reads must follow the exact order of writeToParcel. Swapping two lines would put,
            // for example, the API text into the name field. Null strings written with writeString
            // read back as null.
            id = in.readString();
            viewTempletName = in.readString();
            flag = in.readString();
            api = in.readString();
            dataFlag = in.readString();
            itemView = in.readString();
            nextTemplet = in.readString();
            webUrl = in.readString();
            nativeView = in.readString();
            localDataPath = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because only strings are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any new field must be written here and read in the Parcel constructor at the same
            // position, or every field after it shifts.
            dest.writeString(id);
            dest.writeString(viewTempletName);
            dest.writeString(flag);
            dest.writeString(api);
            dest.writeString(dataFlag);
            dest.writeString(itemView);
            dest.writeString(nextTemplet);
            dest.writeString(webUrl);
            dest.writeString(nativeView);
            dest.writeString(localDataPath);
        }

        /**
         * Android finds this static CREATOR field by name to unparcel pages, including arrays of
         * them through newArray.
         */
        public static final Parcelable.Creator<ViewTemplet> CREATOR = new Parcelable.Creator<ViewTemplet>() {
            @Override
            public ViewTemplet createFromParcel(Parcel source) {
                return new ViewTemplet(source);
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                return new ViewTemplet[size];
            }
        };
    }
}
