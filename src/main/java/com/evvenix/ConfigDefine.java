/*
 * Holds mutable static flags and an API type string (default "2"); the accessors read and write
 * the same public fields that callers may also assign directly.
 */
package com.evvenix;

public class ConfigDefine {
    public static boolean DEBUG_MODE = true;
    public static boolean TOAST_ALL_MODE = false;
    public static boolean DATA_UPDATE_MODE = false;
    public static String API_TYPE = "2";

    public static boolean isDataUpdateMode() {
        return DATA_UPDATE_MODE;
    }

    public static void setDataUpdateMode(boolean dataUpdateMode) {
        DATA_UPDATE_MODE = dataUpdateMode;
    }

    public static void setAPI_TYPE(String API_TYPE) {
        ConfigDefine.API_TYPE = API_TYPE;
    }

    public static String getAPI_TYPE() {
        return API_TYPE;
    }
}
