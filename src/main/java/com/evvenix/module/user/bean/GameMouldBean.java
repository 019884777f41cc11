/*
 * Adds to the base answer a list of role models, each a Serializable record of three strings: id,
 * name and the raw icon field.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The role models of the game (guide/game_userinfo_bind_rolemodel/total/total.json): name and icon.
 */
public class GameMouldBean extends BaseBean {
    private List<GameMouldData> data;

    public List<GameMouldData> getData() {
        return data;
    }

    public void setData(List<GameMouldData> data) {
        this.data = data;
    }

    /**
     * One role model.
     */
    public static class GameMouldData implements java.io.Serializable {
        /**
         * A String, so ids must be compared with equals rather than ==.
         */
        private String id;
        private String name;
        /**
         * Kept exactly as the answer gives it; making an image address out of it is up to whoever
         * reads the bean.
         */
        private String icon_ossdata;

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

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }
}
