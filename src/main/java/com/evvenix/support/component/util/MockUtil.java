package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Reads the configuration files the app ships (e.g. "appConfig.json" with the server URLs).
 */
public class MockUtil {

    /** The text of the asset, or null when it is missing. */
    public static String readConfig(Context context, String fileName) {
        // The file name is a path inside the APK's assets folder, e.g. "appConfig.json".
        return FileUtils.getTextFromAssets(context, fileName);
    }
}
