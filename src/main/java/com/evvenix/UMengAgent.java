package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The app's analytics events and page sessions, handed to the Umeng agent.
 */
public class UMengAgent {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * An event with a label (the option chosen, the entry used ...).
     */
    public static void onEventSecond(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * An event with one attribute, sent under the key "type".
     */
    public static void onEventMap(Context context, String eventId, String value) {
        // The map holds only this one key, so each call reports exactly one value, under "type".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Call from the page's onResume, paired with onPause, so the agent can time the page session.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
