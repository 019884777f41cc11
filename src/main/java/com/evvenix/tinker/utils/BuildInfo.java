/*
 * Holds a debug flag, version values and platform as static defaults that other code can reassign.
 */
package com.evvenix.tinker.utils;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "1.0";
    public static int VERSION_CODE = 1;
    public static String PLATFORM = "all";
}
