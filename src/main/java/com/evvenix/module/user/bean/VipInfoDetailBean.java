/*
 * A Serializable pair: the enabled flag as text and the end time as a long.
 */
package com.evvenix.module.user.bean;

/**
 * The VIP state: is_enabled "1" while it runs, until end_time (seconds).
 */
public class VipInfoDetailBean implements java.io.Serializable {
    private String is_enabled;
    /**
     * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis(); a missing key
     * leaves 0.
     */
    private long end_time;

    public String getIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(String is_enabled) {
        this.is_enabled = is_enabled;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
