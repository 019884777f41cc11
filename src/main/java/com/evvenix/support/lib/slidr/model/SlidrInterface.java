package com.evvenix.support.lib.slidr.model;

import android.view.View;

/**
 * Control over the swipe-to-close of an activity.
 */
public interface SlidrInterface {

    /** A swipe that starts on this view (e.g. a horizontally scrolling bar) doesn't move the page. */
    void lockView(View view);

    /** The view moves the page again (undoes lockView). */
    void unlockView(View view);

    /**
     * No swipe can move the page at all until unlock.
     */
    void lock();

    void unlock();
}
