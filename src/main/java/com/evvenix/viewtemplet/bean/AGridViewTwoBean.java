package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * The guide grid.
 */
public class AGridViewTwoBean {

    /**
     * One guide cell: name, icon (a picture of the data package's guide/pic/) and isNew "1".
     */
    public static class AGridViewTwoMasterBean extends BaseBean {
        /**
         * Plain fields with no checks, kept as delivered.
         */
        private String name;
        private String icon;
        /**
         * Kept as the raw string, not a boolean: compare it with "1". A missing value stays null.
         */
        private String isNew;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }
    }
}
