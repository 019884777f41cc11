/*
 * Holds one subject's id, title, image URL, description and three more string values, converting
 * some of them when read. The two flags are returned as booleans and the topic count as an int.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

public class SubjectBean extends BaseBean implements Parcelable {

	private String id;

	private String title;

	private String image_url;

	private String desc;

	private String topic_count;

	private String is_hot;

	private String is_front;

	@Override
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public boolean isHot() {
		// True only for the exact string "1"; null, "0", "true" and " 1" all give false. isFront
		// works the same way on is_front.
		return "1".equals(is_hot);
	}

	public boolean isFront() {
		return "1".equals(is_front);
	}

	public void setIs_front(String is_front) {
		this.is_front = is_front;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getDesc() {
		return desc;
	}

	public int getTopic_count() {
		// Parses topic_count and returns 0 when it is null or not an int. For example, "35" gives
		// 35, while "" or "3.5" give 0. Any Exception is caught here, not only
		// NumberFormatException.
		int num = 0;
		try {
			num = Integer.parseInt(topic_count);
		} catch (Exception e) {

		}

		return num;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTopic_count(String topic_count) {
		this.topic_count = topic_count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Creator<SubjectBean> CREATOR = new Creator<SubjectBean>() {
		@Override
		public SubjectBean createFromParcel(Parcel in) {
			return new SubjectBean();
		}

		@Override
		public SubjectBean[] newArray(int size) {
			return new SubjectBean[size];
		}
	};
}
