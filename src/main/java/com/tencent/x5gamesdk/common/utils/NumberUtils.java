/*
 * Parses a decimal long and returns def instead of throwing for null, empty, non-numeric or
 * out-of-range input.
 */
package com.tencent.x5gamesdk.common.utils;

public class NumberUtils {
    public static long parseLongOr(String value, long def) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return def;
    }
}
