/*
 * Holds a list of TopicTip items behind the ListBean contract; only getSize reads that list, while
 * the item and merge hooks return null or do nothing.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class TopicTipListBean extends ListBean<TopicTipListBean, TopicTipListBean> implements Parcelable {
	
	/**
	 * Starts as an empty list, so getSize returns 0 before setData is called; setData stores the
	 * given reference as it is, and a null there would make getSize throw.
	 */
	private ArrayList<TopicTip> data = new ArrayList<TopicTip>();

	public ArrayList<TopicTip> getData() {
		return data;
	}

	public void setData(ArrayList<TopicTip> data) {
		this.data = data;
	}

	@Override
	public int getSize() {
		return data.size();
	}

	@Override
	public TopicTipListBean getItem(int position) {
		return null;
	}

	@Override
	public List<TopicTipListBean> getItemList() {
		return null;
	}

	@Override
	public void addNewData(TopicTipListBean data) {
		
	}

	@Override
	public void addOldData(TopicTipListBean moreData) {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<TopicTipListBean> CREATOR = new Parcelable.Creator<TopicTipListBean>() {

		@Override
		public TopicTipListBean createFromParcel(Parcel source) {
			return new TopicTipListBean();
		}

		@Override
		public TopicTipListBean[] newArray(int size) {
			return new TopicTipListBean[size];
		}

	};

}
