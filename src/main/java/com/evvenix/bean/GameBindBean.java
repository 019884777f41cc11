/*
 * Wraps the list of form fields used to bind a game role; each entry names the field to show and
 * the tables its values come from, all as plain strings.
 */
package com.evvenix.bean;

import java.util.List;

/**
 * The game-binding form as configured in config/gameUserInfoBindConfig.json.
 */
public class GameBindBean extends BaseBean {
    /**
     * Has no initial value, so getData is null until set; the list keeps the order in which the
     * entries were parsed or set.
     */
    private List<GameBindData> data;

    public List<GameBindData> getData() {
        return data;
    }

    public void setData(List<GameBindData> data) {
        this.data = data;
    }

    /**
     * One field of the game-binding form: its alias, the field shown, and the tables it is read from.
     */
    public static class GameBindData implements java.io.Serializable {
        /**
         * All four fields are strings that default to null, so an entry without a
         * subdatasourcetable simply reads null.
         */
        private String alias;
        private String showfield;
        private String datasourcetable;
        private String subdatasourcetable;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getShowfield() {
            return showfield;
        }

        public void setShowfield(String showfield) {
            this.showfield = showfield;
        }

        public String getDatasourcetable() {
            return datasourcetable;
        }

        public void setDatasourcetable(String datasourcetable) {
            this.datasourcetable = datasourcetable;
        }

        public String getSubdatasourcetable() {
            return subdatasourcetable;
        }

        public void setSubdatasourcetable(String subdatasourcetable) {
            this.subdatasourcetable = subdatasourcetable;
        }
    }
}
