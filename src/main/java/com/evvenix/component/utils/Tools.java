package com.evvenix.component.utils;

import java.util.Locale;

/**
 * Helpers of the download screens.
 */
public class Tools {

    public static class BaseTool {

        /** A file size for display: 0 gives "0B", 1536 gives "1.5K", 3145728 gives "3.0M". */
        public static String byteToString(long size) {
            if (size < 1024) {
                return size + "B";
            } else if (size < 1024L * 1024) {
                // Rounding can reach the next unit's value: 1048575 gives "1024.0K", not "1.0M".
                return String.format(Locale.US, "%.1fK", size / 1024f);
            } else if (size < 1024L * 1024 * 1024) {
                return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
            }
            // There is no larger unit: 1073741824 gives "1.00G" and 1099511627776 gives
            // "1024.00G".
            return String.format(Locale.US, "%.2fG", size / (1024f * 1024f * 1024f));
        }

        /** A speed for display, in whole units below a megabyte: 0 gives "0B", 2048 gives "2K". */
        public static String byteToString1(long size) {
            if (size < 1024) {
                return size + "B";
            } else if (size < 1024L * 1024) {
                // Integer division drops the fraction: 2047 gives "1K".
                return (size / 1024) + "K";
            }
            // From a megabyte up there is no G step: 2147483648 gives "2048.0M".
            return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
        }
    }
}
