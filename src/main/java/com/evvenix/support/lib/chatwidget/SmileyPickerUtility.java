package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.support.component.util.UiUtils;

/**
 * Sizes of the soft keyboard, so the emoji picker can take its place at the same height.
 */
public class SmileyPickerUtility {

    /** Used until a keyboard has been seen. */
    private static final int DEFAULT_KEYBOARD_DP = 260;
    /** Anything smaller covering the bottom of the window is not a keyboard (e.g. a navigation bar). */
    private static final int MIN_KEYBOARD_DP = 100;

    /**
     * Remembered for the process, so the picker keeps the keyboard's size after the keyboard
     * hides.
     */
    private static int sLastKeyboardHeight;

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The height of the window area the app can draw in (above the keyboard, below the status bar). */
    public static int getAppHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** The height the keyboard covers now (0 when hidden). */
    private static int getCoveredHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Example: screen 1920 px and visible bottom 1100 px give 820 px covered.
        int covered = getScreenHeight(activity) - frame.bottom;
        // Below 100 dp counts as no keyboard.
        return covered >= UiUtils.dip2px(activity, MIN_KEYBOARD_DP) ? covered : 0;
    }

    public static boolean isKeyBoardShow(Activity activity) {
        return getCoveredHeight(activity) > 0;
    }

    /** The keyboard's height: as it is now, or as last seen, or a default. */
    public static int getKeyboardHeight(Activity activity) {
        int covered = getCoveredHeight(activity);
        if (covered > 0) {
            sLastKeyboardHeight = covered;
        }
        return sLastKeyboardHeight > 0 ? sLastKeyboardHeight : UiUtils.dip2px(activity, DEFAULT_KEYBOARD_DP);
    }

    /** The same for a page without action bar (the keyboard is measured from the screen bottom either way). */
    public static int getKeyboardHeightNoActionBar(Activity activity) {
        // Same result as getKeyboardHeight, since the action bar does not change the covered
        // height.
        return getKeyboardHeight(activity);
    }
}
