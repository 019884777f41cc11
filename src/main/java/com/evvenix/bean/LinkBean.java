package com.evvenix.bean;

/**
 * The link of a system message: its text and what it opens (type and data).
 */
public class LinkBean implements java.io.Serializable {
    private String text;
    /**
     * type says what the link opens and data is its argument; both are text and null until set.
     */
    private String type;
    private String data;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
