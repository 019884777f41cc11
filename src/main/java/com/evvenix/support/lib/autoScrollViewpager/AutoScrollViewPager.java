/*
 * Turns pages with one Runnable posted on a main-thread Handler. Each run advances one page and
 * reposts itself after mInterval while mAutoScroll is set, so startAutoScroll and stopAutoScroll
 * only switch that flag and the pending post. dispatchTouchEvent keeps mTouching up to date, which
 * makes runs skip the turn without breaking the chain. Leaving the window drops the pending run,
 * and coming back restarts it when auto scroll is still on.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that turns to the next page every interval while auto scroll is on (held while
 * the user touches it), going back to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 3000;
    private static final float SIDE_PAGE_SCALE = 0.9f;

    /**
     * The main looper runs each turn on the UI thread, where setCurrentItem must be called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mTouching;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter != null ? adapter.getCount() : 0;
            // With fewer than two pages there is nothing to turn. While a finger is down the turn
            // is skipped, but the task still reposts below, so the next run after the finger lifts
            // turns the page.
            if (count > 1 && !mTouching) {
                int next = getCurrentItem() + 1;
                // Example with 3 pages: from item 2, next is 3, so the pager jumps to 0 without
                // animation instead of scrolling back over every page. From item 0 it scrolls
                // smoothly to 1.
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps only one run pending, so calling this twice does not double the
        // speed.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /** The pages beside the current one are drawn a little smaller. */
    public void setSacleEnable() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float offset = Math.min(1f, Math.abs(position));
                // A position of 0 gives 1.0, 0.5 gives 0.95, and 1 or beyond gives 0.9.
                float scale = 1f - (1f - SIDE_PAGE_SCALE) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending run is dropped, but mAutoScroll is kept so onAttachedToWindow can restart
        // scrolling.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }
}
