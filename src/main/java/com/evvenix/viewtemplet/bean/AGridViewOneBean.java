/*
 * Groups the filter bean and the hero bean of the filtered hero grid as static nested classes, so
 * each can be built without an outer instance; the outer class holds no state. Both extend
 * BaseBean and keep only string fields, each null until set. A hero's type and faction are
 * therefore compared with filters as text.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * The hero grid with filters: the filter catalog and the heroes.
 */
public class AGridViewOneBean {

    /**
     * One filter.
     */
    public static class AGridViewOneCatalogItemBean extends BaseBean {
        /**
         * The filter's shown name.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One hero: name, picture, type (type1) and faction (type2).
     */
    public static class AGridViewOneListItemBean extends BaseBean {
        private String name;
        private String pic;
        /**
         * A hero type as text, compared as a string.
         */
        private String type1;
        /**
         * A faction as text, compared as a string.
         */
        private String type2;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getType1() {
            return type1;
        }

        public void setType1(String type1) {
            this.type1 = type1;
        }

        public String getType2() {
            return type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }
    }
}
