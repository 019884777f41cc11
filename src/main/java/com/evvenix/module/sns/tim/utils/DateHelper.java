package com.evvenix.module.sns.tim.utils;

/**
 * Times of the chat list.
 */
public class DateHelper {
    /** Messages closer together than this (seconds) share the time line above the first. */
    public static final long SHOW_TIME_INTERVAL = 5 * 60;

    /** Whether two message times (epoch seconds) lie more than five minutes apart. */
    public static boolean LongInterval(long time, long otherTime) {
        return Math.abs(time - otherTime) > SHOW_TIME_INTERVAL;
    }
}
