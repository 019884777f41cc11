package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The items of a two-stage list picker (e.g. regions and their servers).
 */
public class TwoStageListTempletBean extends BaseBean {
    /**
     * Null when the answer has no data.
     */
    private List<TwoStageItemBean> data;

    public List<TwoStageItemBean> getData() {
        return data;
    }

    public void setData(List<TwoStageItemBean> data) {
        this.data = data;
    }

    /**
     * One item of the first stage with its second-stage children (children have none).
     */
    public static class TwoStageItemBean implements java.io.Serializable {
        private String id;
        private String name;
        /**
         * Both stages share this type. Only the data keeps the tree two deep: second-stage items
         * carry null or empty children.
         */
        private List<TwoStageItemBean> children;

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

        public List<TwoStageItemBean> getChildren() {
            return children;
        }

        public void setChildren(List<TwoStageItemBean> children) {
            this.children = children;
        }
    }
}
