/*
 * Carries one page of the user's feedback list as a plain data holder: the answer's common fields
 * come from BaseBean and the rows sit in data. Every field of a row is kept as the server's text,
 * so status and create_time must be compared or converted by whoever reads them.
 */
package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Answer of feedback.mylist: a page of the user's own feedbacks, newest first. status: "0" not
 * answered, "1" answered, "2" closed; create_time in seconds.
 */
public class FeedBackListContentBean extends BaseBean {
    /**
     * Null until setData is called, so readers must check it before iterating.
     */
    private List<FeedBackItemBean> data;

    public List<FeedBackItemBean> getData() {
        return data;
    }

    public void setData(List<FeedBackItemBean> data) {
        this.data = data;
    }

    /**
     * Serializable, so a single row can be written out with Java serialization; nothing here
     * parses or checks its values.
     */
    public static class FeedBackItemBean implements java.io.Serializable {
        private String id;
        /**
         * The category name and its parent category's name, as the server sends them.
         */
        private String fq_name;
        private String fq_parent_name;
        private String status;
        private String content;
        /**
         * Seconds as text, the form CalendarHelper.timeToData takes: fewer than 13 digits are
         * multiplied by 1000 to get milliseconds.
         */
        private String create_time;
        private String pic_path;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFq_name() {
            return fq_name;
        }

        public void setFq_name(String fq_name) {
            this.fq_name = fq_name;
        }

        public String getFq_parent_name() {
            return fq_parent_name;
        }

        public void setFq_parent_name(String fq_parent_name) {
            this.fq_parent_name = fq_parent_name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }
    }
}
