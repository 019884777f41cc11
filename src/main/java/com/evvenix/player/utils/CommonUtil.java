package com.evvenix.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;

import java.util.Locale;

/**
 * Small helpers of the video views: sizes, times, speeds, the activity behind a context.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return UiUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnect(context);
    }

    /** "mm:ss", or "h:mm:ss" from an hour on; e.g. 65000 gives "01:05". */
    public static String stringForTime(int timeMs) {
        // Negative, zero or 24-hour-plus values (e.g. an unknown duration) show "00:00".
        // 24*60*60*1000 = 86,400,000 fits in an int.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped; e.g. 3,725,000 ms gives "1:02:05".
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits and the dot whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A network speed in bytes per second as text ("" when unknown, i.e. negative). */
    public static String getTextSpeed(long speed) {
        if (speed < 0) {
            return "";
        }
        if (speed >= 1024 * 1024) {
            // E.g. 1,572,864 gives "1.5 MB/s".
            return String.format(Locale.US, "%.1f MB/s", speed / 1024f / 1024f);
        }
        if (speed >= 1024) {
            // Integer division: 1536 gives "1 KB/s".
            return (speed / 1024) + " KB/s";
        }
        return speed + " B/s";
    }

    /** The activity a view's context stands for (through context wrappers), or null. */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Unwraps wrappers such as ContextThemeWrapper one level at a time. An application
            // context ends in null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /** Hides the navigation keys of the activity (immersive full screen). */
    public static void hideNavKey(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            // With IMMERSIVE_STICKY a swipe shows the bars only for a moment; they then hide again
            // without resetting the flags.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
