package com.evvenix.viewtemplet.bean;

/**
 * One cell of the "more" grid: its name, icon (a drawable) and whether it is new.
 */
public class MoreItemBean {
    /**
     * icon is a drawable resource id, not a url or bitmap; left unset it stays 0.
     */
    private String name;
    private int icon;
    private boolean isNew;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
