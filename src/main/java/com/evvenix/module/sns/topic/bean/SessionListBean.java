/*
 * Holds a list of SessionBean items and can send the whole list through a Parcel. writeToParcel
 * writes it as a typed list, and CREATOR builds a new SessionListBean by reading that list back
 * with SessionBean.CREATOR.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天的bean
 */
public class SessionListBean extends ListBean<SessionBean, SessionListBean> implements Parcelable{

    private ArrayList<SessionBean> data = new ArrayList<>();

    public ArrayList<SessionBean> getData() {
        return data;
    }

    public void setData(ArrayList<SessionBean> data) {
        this.data = data;
    }


    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public SessionBean getItem(int position) {
        // Returns null for an empty list. Otherwise an out-of-range position makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<SessionBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(SessionListBean feedsListBean) {

    }


    @Override
    public void addOldData(SessionListBean feedsListBean) {

    }

    public static final Creator<SessionListBean> CREATOR = new Creator<SessionListBean>() {

        public SessionListBean createFromParcel(Parcel source) {
            SessionListBean listBean = new SessionListBean();
            // Gives readTypedList a fresh list to fill, element by element through
            // SessionBean.CREATOR, in the same order writeToParcel wrote them.
            listBean.data = new ArrayList<>();
            source.readTypedList(listBean.data, SessionBean.CREATOR);
            return listBean;
        }

        public SessionListBean[] newArray(int size) {
            return new SessionListBean[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
