/*
 * Holds one conversation row and can be passed between Android components through a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, and CREATOR
 * routes unparceling to that constructor. Of the nested message bean only its content string is
 * written, and on read a new bean is built around that string.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

/**
 * One row of the session list: an IM conversation ("tim") or a system box ("notification",
 * "announcement") whose latest entry is in the message bean.
 */
public class SessionBean extends BaseBean implements Parcelable {
    private String id;
    private String type;
    private String name;
    private String avatar;
    private String lastMsg;
    private String time;
    /**
     * A long, written with writeLong and read with readLong; the two calls must stay the same
     * width.
     */
    private long unreadCount;
    private SessionMessageBean messageBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public SessionMessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(SessionMessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public SessionBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; inserting or reordering a field on one side
     * only shifts every later value into the wrong field.
     */
    protected SessionBean(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        avatar = in.readString();
        lastMsg = in.readString();
        time = in.readString();
        unreadCount = in.readLong();
        // A null content means no message bean: either messageBean was null or its content was
        // null when written, so a bean holding null content comes back as null.
        String content = in.readString();
        if (content != null) {
            messageBean = new SessionMessageBean();
            messageBean.setContent(content);
        }
    }

    @Override
    public int describeContents() {
        // Zero: nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(lastMsg);
        dest.writeString(time);
        dest.writeLong(unreadCount);
        // Writes null when there is no message bean, which the reading side turns back into a null
        // messageBean.
        dest.writeString(messageBean == null ? null : messageBean.getContent());
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<SessionBean> CREATOR = new Creator<SessionBean>() {
        @Override
        public SessionBean createFromParcel(Parcel in) {
            return new SessionBean(in);
        }

        @Override
        public SessionBean[] newArray(int size) {
            return new SessionBean[size];
        }
    };

    /** The latest entry of a system box. */
    public static class SessionMessageBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
