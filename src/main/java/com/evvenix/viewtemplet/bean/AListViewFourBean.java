/*
 * Models a two-level list. The wrapper holds a master bean with listData, which is a list of
 * groups where each group is a list of item beans, plus a catalog list of strings. Each item has
 * an id, a name and its own list of cell beans, and each cell carries expand_id and expand_name.
 * Item and cell beans are Parcelable: writeToParcel writes their strings in a fixed order and the
 * private Parcel constructor reads them back in that same order, so the two must be changed
 * together.
 */
package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AListViewFourBean {

    private AListViewFourMasterBean data;

    public AListViewFourMasterBean getData() {
        return data;
    }

    public void setData(AListViewFourMasterBean data) {
        this.data = data;
    }




    public static class AListViewFourMasterBean {

        /**
         * The outer list holds the groups, and each inner list holds the items of one group.
         */
        private ArrayList<ArrayList<AListViewFourItemBean>> listData;
        private ArrayList<String> catalog;

        public ArrayList<ArrayList<AListViewFourItemBean>> getListData() {
            return listData;
        }

        public void setListData(ArrayList<ArrayList<AListViewFourItemBean>> listData) {
            this.listData = listData;
        }

        public ArrayList<String> getCatalog() {
            return catalog;
        }

        public void setCatalog(ArrayList<String> catalog) {
            this.catalog = catalog;
        }


    }
    public static class AListViewFourItemBean implements Parcelable {
        private String id;
        private String name;
        private ArrayList<AListViewFourCellBean> gridData;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<AListViewFourCellBean> getGridData() {
            return gridData;
        }

        public void setGridData(ArrayList<AListViewFourCellBean> gridData) {
            this.gridData = gridData;
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id and then name, which is the exact order the Parcel constructor below
            // reads.
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        public AListViewFourItemBean() {
        }

        /**
         * Used by CREATOR; reading out of order would put the id into name and the name into id.
         */
        private AListViewFourItemBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        /**
         * The platform looks up this public static CREATOR to rebuild items from a Parcel, and
         * newArray sizes arrays for typed array reads.
         */
        public static final Parcelable.Creator<AListViewFourItemBean> CREATOR = new Parcelable.Creator<AListViewFourItemBean>() {
            @Override
            public AListViewFourItemBean createFromParcel(Parcel source) {
                return new AListViewFourItemBean(source);
            }

            @Override
            public AListViewFourItemBean[] newArray(int size) {
                return new AListViewFourItemBean[size];
            }
        };
    }
    public static class AListViewFourCellBean implements Parcelable {

        private String expand_id;
        private String expand_name;

        public String getExpand_id() {
            return expand_id;
        }

        public void setExpand_id(String expand_id) {
            this.expand_id = expand_id;
        }

        public String getExpand_name() {
            return expand_name;
        }

        public void setExpand_name(String expand_name) {
            this.expand_name = expand_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes expand_id and then expand_name, and the Parcel constructor reads back in that
            // order.
            dest.writeString(this.expand_id);
            dest.writeString(this.expand_name);
        }

        public AListViewFourCellBean() {
        }

        private AListViewFourCellBean(Parcel in) {
            this.expand_id = in.readString();
            this.expand_name = in.readString();
        }

        /**
         * Rebuilds cells from a Parcel through the private constructor, and newArray supplies
         * typed arrays.
         */
        public static final Creator<AListViewFourCellBean> CREATOR = new Creator<AListViewFourCellBean>() {
            @Override
            public AListViewFourCellBean createFromParcel(Parcel source) {
                return new AListViewFourCellBean(source);
            }

            @Override
            public AListViewFourCellBean[] newArray(int size) {
                return new AListViewFourCellBean[size];
            }
        };
    }
}
