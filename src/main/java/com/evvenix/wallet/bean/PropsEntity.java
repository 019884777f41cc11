/*
 * A prop the user holds, as plain Serializable fields: an id, a display name, an icon, a
 * description, and the held amount split into number and unit.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A prop the user holds. */
public class PropsEntity implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String desc;
    /**
     * Kept as a String, not a number, so any arithmetic needs parsing first.
     */
    private String number;
    /**
     * Kept apart from number, as text of its own.
     */
    private String unit;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
