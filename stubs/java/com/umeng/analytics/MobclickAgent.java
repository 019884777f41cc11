/* Stand-in for Umeng analytics (not served): a plain host. Events are logged locally and sent nowhere. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Empty here, as are onResume and onPause; Umeng's library starts analytics with this config
     * and times sessions through those two calls.
     */
    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, eventId + " " + map);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME, E_UM_ANALYTICS_OEM, E_UM_GAME_OEM
    }

    public static class UMAnalyticsConfig {
        public final String mAppkey;
        public final String mChannelId;
        public final EScenarioType mType;

        public UMAnalyticsConfig(Context context, String appkey, String channelId, EScenarioType type) {
            mAppkey = appkey;
            mChannelId = channelId;
            mType = type;
        }
    }
}
