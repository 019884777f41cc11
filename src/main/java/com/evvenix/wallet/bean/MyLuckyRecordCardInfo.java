package com.evvenix.wallet.bean;

import java.io.Serializable;

/** One line of a virtual prize (a card number, a password), copyable when paste. */
public class MyLuckyRecordCardInfo implements Serializable {
    /**
     * The snake_case-free names key and value are the answer's keys as the accessors carry them.
     */
    private String key;
    private String value;
    /**
     * An absent flag reads false, so the line is then not copyable.
     */
    private boolean paste;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPaste() {
        return paste;
    }

    public void setPaste(boolean paste) {
        this.paste = paste;
    }
}
