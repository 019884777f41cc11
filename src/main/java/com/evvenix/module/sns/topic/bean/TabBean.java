/*
 * Holds the tab entries from a remote config answer, each as four strings with plain getters and
 * setters.
 */
package com.evvenix.module.sns.topic.bean;

import java.util.List;

/**
 * The remote-config tab list (UCM f_config_recommendroot_taglist), e.g.
 * {"data":[{"name":"赛事","index":"2","url":"http://...","showMore":"1"}]}.
 */
public class TabBean {
    /**
     * Has no initializer, unlike the list beans, so getData returns null until setData runs.
     */
    private List<TabDetailBean> data;

    public List<TabDetailBean> getData() {
        return data;
    }

    public void setData(List<TabDetailBean> data) {
        this.data = data;
    }

    public static class TabDetailBean {
        private String name;
        /**
         * index is text, so ordering tabs by it needs parsing: compared as strings, "10" sorts
         * before "2".
         */
        private String index;
        private String url;
        /**
         * showMore is kept raw; the example uses "1", and nothing here turns it into a boolean.
         */
        private String showMore;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShowMore() {
            return showMore;
        }

        public void setShowMore(String showMore) {
            this.showMore = showMore;
        }

    }
}
