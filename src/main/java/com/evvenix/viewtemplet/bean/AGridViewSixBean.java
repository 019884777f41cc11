/*
 * Groups the filter bean and the item bean of the filtered picture grid as static nested classes;
 * the outer class holds no state. Both extend BaseBean and keep only string fields, each null
 * until set.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * The picture grid with filters: the filter catalog and the items.
 */
public class AGridViewSixBean {

    /**
     * One filter.
     */
    public static class AGridViewSixCatalogItemBean extends BaseBean {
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
     * One item: name, picture and two type icons.
     */
    public static class AGridViewSixListItemBean extends BaseBean {
        private String name;
        /**
         * The item's picture reference, as sent.
         */
        private String pic;
        /**
         * Icon references rather than type names, unlike type1 and type2 of the hero grid. Both
         * icons of an item are kept side by side.
         */
        private String type1_icon;
        private String type2_icon;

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

        public String getType1_icon() {
            return type1_icon;
        }

        public void setType1_icon(String type1_icon) {
            this.type1_icon = type1_icon;
        }

        public String getType2_icon() {
            return type2_icon;
        }

        public void setType2_icon(String type2_icon) {
            this.type2_icon = type2_icon;
        }
    }
}
