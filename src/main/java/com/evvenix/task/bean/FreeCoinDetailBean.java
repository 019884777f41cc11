/*
 * Holds one free reward's id, name, icon, description and per-user status as plain strings with
 * matching getters and setters; no field is checked or converted. Being Serializable, it can
 * travel in a Bundle or Intent extra, and FreeCoinListBean carries a list of them.
 */
package com.evvenix.task.bean;

import java.io.Serializable;

/** A free reward to claim (status_4_user "-1": claimed). */
public class FreeCoinDetailBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String desc;
    private String status_4_user;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus_4_user() {
        return status_4_user;
    }

    public void setStatus_4_user(String status_4_user) {
        this.status_4_user = status_4_user;
    }
}
