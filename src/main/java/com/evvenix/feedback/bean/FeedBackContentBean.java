package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Answer of feedback.questiontype: the feedback categories under one parent category. A category
 * may name diagnostic steps to run before sending (script_name, e.g. "ping-httpget", with their
 * targets in script_url, a JSON object keyed by step).
 */
public class FeedBackContentBean extends BaseBean {
    /**
     * Null when the answer carries no list; FeedBackActivity checks for that before showing rows.
     */
    private List<FeedBackContent> data;

    public List<FeedBackContent> getData() {
        return data;
    }

    public void setData(List<FeedBackContent> data) {
        this.data = data;
    }

    /**
     * Serializable, so a category can travel in a Bundle or Intent.
     */
    public static class FeedBackContent implements java.io.Serializable {
        /**
         * When a row is tapped, the id, prompt and name go to FeedBackContentActivity as
         * PARENT_ID, PARENT_PROMPT and PARENT_TYPE.
         */
        private String id;
        private String name;
        private String prompt;
        /**
         * The steps and their targets come as text; script_url is a JSON object, not a single URL.
         */
        private String script_name;
        private String script_url;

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

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getScript_name() {
            return script_name;
        }

        public void setScript_name(String script_name) {
            this.script_name = script_name;
        }

        public String getScript_url() {
            return script_url;
        }

        public void setScript_url(String script_url) {
            this.script_url = script_url;
        }
    }
}
