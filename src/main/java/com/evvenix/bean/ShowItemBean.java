/*
 * A flat pair of strings with no checks; both stay null when missing, and nothing enforces any
 * order or uniqueness of names.
 */
package com.evvenix.bean;

/**
 * A name-value row shown in a system message.
 */
public class ShowItemBean implements java.io.Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
