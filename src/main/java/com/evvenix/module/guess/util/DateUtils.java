/*
 * Formats epoch timestamps and describes the span between two instants as years, months and days.
 * The string-taking methods expect seconds, possibly fractional, scale them to milliseconds, and
 * return an empty string on empty input or any parse failure. getAge(String) measures from the
 * given time to the current clock through getAgeDesc, which builds its text from the array
 * returned by getAge(Date, Date).
 */
package com.evvenix.module.guess.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Shared static formatters meant as the second argument of dateToString; they use the device
     * default locale.
     */
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    public static String dateToString(String time, SimpleDateFormat simpleDateFormat){
        String result = "";
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Input is seconds, so "1.5" becomes 1500 milliseconds; anything below a millisecond
            // is dropped by the long cast.
            Long mtime = Long.valueOf((long) (Double.valueOf(time) * 1000));
            result = dateToString(mtime, simpleDateFormat);
        } catch (Exception e) {
        }

        return result;
    }

    public static String dateToString(long mtime, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(mtime));
    }

    public static String getAge(String reg_time) {
        String result = "";
        if (TextUtils.isEmpty(reg_time)) {
            return "";
        }
        try {
            Long createtime = (long) (Double.valueOf(reg_time) * 1000);
            Date date = new Date(createtime);
            Date now = new Date();
            result = getAgeDesc(date, now);
        } catch (Exception e) {
        }

        return result;
    }

    public static String getAgeDesc(Date createdDate, Date establishDate) {
        StringBuilder buffer = new StringBuilder();
        int[] element = getAge(createdDate, establishDate);
        if (element[0] > 0) {
            buffer.append(element[0] + "年");
        }
        if (element[1] > 0) {
            buffer.append(element[1] + "月");
        }
        if (element[2] > 0) {
            buffer.append(element[2] + "天");
        }
        // Only positive parts are appended, so a span of exactly two months gives "2月", and when
        // every part is zero the text falls back to "0天".
        return buffer.toString().equals("") ? "0天" : buffer.toString();
    }

    public static int[] getAge(Date createdDate, Date nowDate) {
        int[] element = new int[3];
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Swaps the inputs when the first is not earlier, so cal holds the earlier instant and now
        // the later one and the result does not depend on argument order.
        if (createdDate.getTime() >= nowDate.getTime()) {
            now.setTime(createdDate);
            cal.setTime(nowDate);
        } else {
            now.setTime(nowDate);
            cal.setTime(createdDate);
        }
        int day = now.get(Calendar.DAY_OF_MONTH)
                - cal.get(Calendar.DAY_OF_MONTH);
        int month = (now.get(Calendar.MONTH) - cal.get(Calendar.MONTH));
        int year = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

        // borrow the days of the previous month
        if (day < 0) {
            month--;
            now.add(Calendar.MONTH, -1);
            // Uses the length of the month before the later date's month: from day 20 of month
            // index 0 to day 5 of month index 2 a year later gives day=-15, month=2, year=1, then
            // month=1 and day=-15+28=13 when that month has 28 days.
            day += now.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // borrow a year
        if (month < 0) {
            // For example, month -3 becomes 9 and one year is borrowed.
            month = (month + 12) % 12;
            year--;
        }

        element[0] = year;
        element[1] = month;
        element[2] = day;

        return element;
    }


}
