package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's screens: the day/night theme (with or without the action bar), the list of
 * open activities, the action bar helpers and the status bar view.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The open activities, oldest first; the last one is the current activity.
     */
    public static List<Activity> sAllActivitys = new ArrayList<Activity>();

    protected ActionBar mActionBar;
    /**
     * The view under the status bar that setStatusViewBackgroundColor adds to a layout.
     */
    protected View mTopStatusView;
    private boolean mNoTitle = false;

    /**
     * Null when no activity is open; otherwise the newest one, since onCreate appends and
     * onDestroy removes.
     */
    public static Activity getCurrentActivity() {
        synchronized (sAllActivitys) {
            return sAllActivitys.isEmpty() ? null : sAllActivitys.get(sAllActivitys.size() - 1);
        }
    }

    /**
     * Finishes every open activity.
     */
    public static void exit() {
        // The loop runs on a copy taken under the lock, so onDestroy removing entries cannot
        // change the list mid-loop and the lock is not held while finishing.
        List<Activity> activities;
        synchronized (sAllActivitys) {
            activities = new ArrayList<Activity>(sAllActivitys);
        }
        for (Activity activity : activities) {
            // Skips screens already finishing, so a second exit() does not finish them twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, or the window and its views are built
        // with the manifest theme. A value of 0 keeps that manifest theme.
        int theme = mNoTitle ? ThemeUtil.getNoTitleTheme() : ThemeUtil.getTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate, so getCurrentActivity never returns a screen that
        // has not been created.
        synchronized (sAllActivitys) {
            sAllActivitys.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so a destroyed screen is no longer reported as current.
        synchronized (sAllActivitys) {
            sAllActivitys.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Shows the screen without an action bar; call it before super.onCreate.
     */
    public void setNoTitle() {
        mNoTitle = true;
    }

    /**
     * Sets the action bar up with the back arrow.
     */
    public void setActionBar() {
        // The back arrow shown here is handled by onOptionsItemSelected, which finishes the
        // screen.
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void hiddenAcitonBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    public void showAcitonBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; it does not navigate to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true lays the screen out under a translucent status bar (the layout then brings its own
     * status view, see setStatusViewBackgroundColor).
     */
    public void setStatusBarStyle(boolean translucent) {
        // FLAG_TRANSLUCENT_STATUS needs API 19. Below that, both choices do nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            if (translucent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Puts a view of the status bar's height and the given colour at the top of root.
     */
    public void setStatusViewBackgroundColor(View root, int color) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        // A view is made only when there is none or it sits in another root. A repeated call on
        // the same root only recolours it. Index 0 puts it first in root.
        if (mTopStatusView == null || mTopStatusView.getParent() != root) {
            mTopStatusView = new View(this);
            ((ViewGroup) root).addView(mTopStatusView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        mTopStatusView.setBackgroundColor(color);
    }

    /**
     * Does nothing until the two-argument form has added the view.
     */
    public void setStatusViewBackgroundColor(int color) {
        if (mTopStatusView != null) {
            mTopStatusView.setBackgroundColor(color);
        }
    }

    private int getStatusBarHeight() {
        // The system's own dimen. When it is not found the height is 0, so the status view takes
        // no room.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, or no input service, the keyboard is left as it is.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A screen opened from a push notification with nothing under it opens the main screen when
     * it is left, instead of leaving the app.
     */
    public void getuiJump(boolean isFromGetui) {
        if (!isFromGetui) {
            return;
        }
        int open;
        synchronized (sAllActivitys) {
            // The count is read under the lock. A count of 1 or less means this screen is the only
            // one open.
            open = sAllActivitys.size();
        }
        TopicHelper topicHelper = AppEngine.getInstance().getTopicHelper();
        if (open <= 1 && topicHelper != null) {
            topicHelper.gotoPage(this, TopicHelper.INTERNAL_PAGE_MAIN, null);
        }
    }

    /**
     * Tells every open screen that the day/night theme changed.
     */
    public void notifyThemeChange() {
        // Walks a copy for the same reason as exit(); screens that are not BaseActivity are
        // skipped.
        List<Activity> activities;
        synchronized (sAllActivitys) {
            activities = new ArrayList<Activity>(sAllActivitys);
        }
        for (Activity activity : activities) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onThemeChange();
            }
        }
    }

    /**
     * Applies the current day/night theme; screens override it to recolour their own views.
     */
    public void onThemeChange() {
        // Chooses the theme the same way as onCreate. Views that already exist keep their look
        // unless an override recolours them.
        int theme = mNoTitle ? ThemeUtil.getNoTitleTheme() : ThemeUtil.getTheme();
        if (theme != 0) {
            setTheme(theme);
        }
    }

    /**
     * Called when the splash advert over this screen has closed.
     */
    public void advertShowFinsh() {
        // Nothing happens when the engine has no advert helper.
        AdvertHelper advertHelper = AppEngine.getInstance().getAdvertHelper();
        if (advertHelper != null) {
            advertHelper.setShowingAd(false);
        }
    }
}
