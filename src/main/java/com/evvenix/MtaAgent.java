/*
 * Exposes static pause, resume, event, item-event and error hooks that take a Context; none of the
 * bodies reach beyond local variables, so calls have no outside effect.
 */
package com.evvenix;

import android.content.Context;

import java.util.Properties;

public class MtaAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
    public static void onEvent(Context context, String eventId, String... args) {
    }

    public static void onItemEvent(Context context, String eventId, String label) {
        Properties properties = new Properties();
        properties.setProperty("zybtj_click",label);
    }

    public static void reportError(Context context, String errorInfo) {

    }
}
