/*
 * Holds a named list of templates, each with a name and the icon data it shows, read in as one
 * object.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * A local template list (assets/guide/...json): names with the icon each shows.
 */
public class GameMouldBean extends BaseBean {
    /**
     * Starts as an empty list, so getData gives no null until setData(null) is called.
     */
    private ArrayList<GameMouldData> data = new ArrayList<>();

    public ArrayList<GameMouldData> getData() {
        return data;
    }

    public void setData(ArrayList<GameMouldData> data) {
        this.data = data;
    }

    public static class GameMouldData {
        private String name;
        private String icon_ossdata;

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
