/*
 * Converts dp to pixels, looks up views with a cast to the caller's type, and reads screen or
 * window sizes from the display metrics. It can also change a private ViewConfiguration field
 * through reflection.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Sizes and view look-ups.
 */
public class UiUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same conversion as dip2px, with the arguments in the other order.
     */
    public static int dp2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    /**
     * The cast is unchecked here: a wrong type only fails where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the default display as the window manager reports it. */
    public static int getWindowsWidth(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getWindowsHeight(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    /**
     * A fresh DisplayMetrics is filled from the default display on each call.
     */
    private static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Shows the action bar's overflow button even on devices with a menu key. */
    public static void forceShowActionBarOverflowMenu(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // The field is private, so setAccessible must run before setBoolean. Any failure, such
            // as a missing field, is only logged and the menu stays as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            LogTool.e("UiUtils", "overflow menu: " + e);
        }
    }
}
