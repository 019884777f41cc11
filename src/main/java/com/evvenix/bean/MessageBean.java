/*
 * Models one message record that can also nest more records of its own type in data, so a group or
 * a multi-article message is a small tree of MessageBean objects. The link and the structured body
 * sit in their own beans, and the body's rows are ShowItemBean pairs. Every count and time here is
 * text, so callers parse it before comparing.
 */
package com.evvenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A system message or announcement (also the summary of a message group, with its unread count). A multi-article message holds its articles in data.
 */
public class MessageBean extends BaseBean {
    private String type;
    private String title;
    private String text;
    private String image;
    private String create_time;
    /**
     * unread is a String, so a count such as "3" must be parsed before any arithmetic, and a
     * missing value stays null rather than 0.
     */
    private String unread;
    private LinkBean link;
    private MsgContentBean msg_content;
    /**
     * Holds the nested articles and is null when there are none; each element may itself carry
     * data, so code that walks it should not assume a single level.
     */
    private List<MessageBean> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public MsgContentBean getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(MsgContentBean msg_content) {
        this.msg_content = msg_content;
    }

    public List<MessageBean> getData() {
        return data;
    }

    public void setData(List<MessageBean> data) {
        this.data = data;
    }

    /**
     * The body of a message: its kind, text, time, notice and name-value rows.
     */
    public static class MsgContentBean implements java.io.Serializable {
        /**
         * A static nested class, so it holds no reference to a MessageBean and can be passed
         * around on its own.
         */
        private String type;
        private String text;
        private String time;
        private String notice;
        /**
         * Declared as ArrayList rather than List, so a setter caller must pass an ArrayList; it is
         * null when the body has no rows.
         */
        private ArrayList<ShowItemBean> show_items;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public ArrayList<ShowItemBean> getShow_items() {
            return show_items;
        }

        public void setShow_items(ArrayList<ShowItemBean> show_items) {
            this.show_items = show_items;
        }
    }
}
