/*
 * Holds a list of GuideBeanLite entries. Each entry is a pair of strings, paramId and nextTemplet,
 * and can be sent through a Parcel on its own. The outer list starts as null and is returned as
 * stored.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 导流列表的接口
 */
public class GuideListBeanLite extends BaseBean {

    private ArrayList<GuideBeanLite> data;

    public ArrayList<GuideBeanLite> getData() {
        return data;
    }


    public void setData(ArrayList<GuideBeanLite> data) {
        this.data = data;
    }

    public static class GuideBeanLite implements Parcelable {

        private String paramId;

        private String nextTemplet;

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }


        public GuideBeanLite() {
            super();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes paramId and then nextTemplet. The private Parcel constructor reads them back in
         * that same order, so both must change together.
         */
        public void writeToParcel(Parcel dst, int arg1) {
            dst.writeString(paramId);
            dst.writeString(nextTemplet);
        }

        /**
         * Private, so Parcel-based instances are built only through CREATOR.
         */
        private GuideBeanLite(Parcel src) {
            paramId = src.readString();
            nextTemplet = src.readString();
        }


        public static final Creator<GuideBeanLite> CREATOR = new Creator<GuideBeanLite>() {

            public GuideBeanLite createFromParcel(Parcel source) {
                return new GuideBeanLite(source);
            }

            public GuideBeanLite[] newArray(int size) {
                return new GuideBeanLite[size];
            }
        };

    }

}
