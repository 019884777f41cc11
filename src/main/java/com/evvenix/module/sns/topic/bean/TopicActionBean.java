/*
 * Wraps one data object whose counts stay as text, while had_good and had_bad are read back as
 * booleans through methods named after the fields; is_fav is returned raw.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The counters and the user's own marks on a post or article: likes, dislikes, comments,
 * favourite. had_good/had_bad and is_fav are "1" when set.
 */
public class TopicActionBean extends BaseBean {
    private TopicActionDataBean data;

    public TopicActionDataBean getData() {
        return data;
    }

    public void setData(TopicActionDataBean data) {
        this.data = data;
    }

    public static class TopicActionDataBean {
        /**
         * Counts are unparsed strings; callers must parse them before doing arithmetic.
         */
        private String good_count;
        private String bad_count;
        private String comment_count;
        private String had_good;
        private String had_bad;
        private String is_fav;

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getBad_count() {
            return bad_count;
        }

        public void setBad_count(String bad_count) {
            this.bad_count = bad_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        /**
         * Named after the field rather than getHad_good; null, "0" and "true" all give false, and
         * "1".equals avoids a null check.
         */
        public boolean had_good() {
            return "1".equals(had_good);
        }

        public void setHad_good(String had_good) {
            this.had_good = had_good;
        }

        /**
         * Same rule as had_good: only the exact text "1" gives true.
         */
        public boolean had_bad() {
            return "1".equals(had_bad);
        }

        public void setHad_bad(String had_bad) {
            this.had_bad = had_bad;
        }

        /**
         * Unlike the two marks above, is_fav has no boolean reader, so callers compare the text
         * themselves.
         */
        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }
    }
}
