package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;

/**
 * Switching between the soft keyboard and the emoji/picture panel (ToolBarLayout) of a comment
 * bar without the screen jumping: while one replaces the other the content above keeps its height.
 */
public class ToolbarLayoutUtils {
    /**
     * This is how long the height stays fixed. It is long enough for the keyboard or the panel to
     * finish taking the other's space.
     */
    private static final long UNLOCK_DELAY_MS = 200;

    private ToolbarLayoutUtils() {
    }

    /**
     * Opens the panel in place of the keyboard (keyboardShown) or below the content.
     */
    public static void showSmileyPicker(Activity activity, ToolBarLayout toolBarLayout, View mainView,
            boolean keyboardShown) {
        // While the keyboard is up, the content is fixed at its current height. The window is also
        // set to pan, not resize, so the keyboard going away does not make the content grow and
        // then shrink again.
        if (keyboardShown) {
            lockHeight(mainView);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // The panel is shown between lock and unlock, so the swap happens while the height is
        // fixed.
        toolBarLayout.show(activity, keyboardShown);
        if (keyboardShown) {
            // The height is released only after the swap has had UNLOCK_DELAY_MS to settle.
            unlockHeightLater(mainView);
        }
    }

    /**
     * Closes the panel; with showKeyboard the keyboard takes its place.
     */
    public static void hideSmileyPicker(Activity activity, ToolBarLayout toolBarLayout, View mainView,
            EditText editText, boolean showKeyboard) {
        // With the panel already hidden there is nothing to swap, so the keyboard, if wanted, just
        // opens.
        if (toolBarLayout.isHiden()) {
            if (showKeyboard) {
                SmileyPickerUtility.showKeyBoard(editText);
            }
            return;
        }
        if (showKeyboard) {
            // Order matters here: lock, hide the panel, open the keyboard, then unlock. Without
            // the lock, the content would first grow into the panel's space and then shrink for
            // the keyboard.
            lockHeight(mainView);
            toolBarLayout.hide(activity);
            SmileyPickerUtility.showKeyBoard(editText);
            unlockHeightLater(mainView);
        } else {
            // Without a keyboard to follow, the content may grow into the freed space at once.
            toolBarLayout.hide(activity);
        }
    }

    /**
     * Keeps the content of the screen above a software navigation bar that overlaps the window
     * (the bar's height becomes the bottom padding of the content view).
     */
    public static void setBottomVirvalBarHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int contentBottom = location[1] + content.getHeight();
        // Example: a real height of 2340 px and a visible bottom of 2214 px give a 126 px bar.
        int barHeight = real.heightPixels - visible.bottom;
        // Only an overlapping bar counts (the content reaches below the visible frame). While the
        // keyboard is up, the gap is the keyboard, not a bar. The padding is only ever set here,
        // never cleared.
        if (barHeight > 0 && contentBottom > visible.bottom && !SmileyPickerUtility.isKeyBoardShow(activity)) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(),
                    barHeight);
        }
    }

    private static void lockHeight(View mainView) {
        // A height of 0 means the view is not laid out yet; fixing 0 would collapse it.
        if (mainView == null || mainView.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        // The current pixel height is fixed, so a resize of the window no longer changes the view.
        params.height = mainView.getHeight();
        mainView.setLayoutParams(params);
    }

    private static void unlockHeightLater(final View mainView) {
        if (mainView == null) {
            return;
        }
        mainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mainView.getLayoutParams();
                // MATCH_PARENT is always restored, whatever the height was before locking, so
                // mainView must be a MATCH_PARENT view.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mainView.setLayoutParams(params);
            }
        }, UNLOCK_DELAY_MS);
    }
}
