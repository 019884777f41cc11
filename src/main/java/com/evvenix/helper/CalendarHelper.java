package com.evvenix.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's times (unix seconds, as text) into dates and formatted text.
 */
public class CalendarHelper {
    private static final CalendarHelper INSTANCE = new CalendarHelper();

    public static CalendarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The date of a time given in unix seconds (or milliseconds, when it has 13 digits or more);
     * now when the text is not a number.
     */
    public Date timeToData(String time) {
        try {
            // Trimmed because Long.parseLong rejects surrounding spaces. A null time throws here
            // and so falls back to now.
            long value = Long.parseLong(time.trim());
            // Fewer than 13 characters is taken as seconds: "1500000000" becomes 1500000000000 ms.
            // "1500000000000" is kept as milliseconds.
            if (time.trim().length() < 13) {
                value = value * 1000;
            }
            return new Date(value);
        } catch (Exception e) {
            return new Date();
        }
    }

    public String formatStringWithDate(Date date, String pattern) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe and INSTANCE
        // is shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A time in unix seconds formatted with the pattern; "" when the time is empty.
     */
    public String formatWithString(String time, String pattern) {
        // Checked here so an empty time gives "" rather than the current time that timeToData
        // would give.
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        return formatStringWithDate(timeToData(time), pattern);
    }
}
