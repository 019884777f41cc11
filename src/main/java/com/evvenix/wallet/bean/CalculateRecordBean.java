/*
 * A Serializable row of three strings, a user name, a time and a number, each with a getter and a
 * setter.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A row of the lucky-number calculation: who took part, when, with which number. */
public class CalculateRecordBean implements Serializable {
    private String user_name;
    /**
     * time and number are kept as text, so sorting by time or doing arithmetic on the number needs
     * parsing first.
     */
    private String time;
    private String number;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
