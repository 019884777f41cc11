package com.evvenix.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable image pages: a multi-touch gesture that ends inside a zoomed child can
 * leave ViewPager with a pointer index it no longer knows, which throws IllegalArgumentException
 * ("pointerIndex out of range"). Such events are dropped instead of crashing the page.
 */
public class CatchExceptionViewPager extends ViewPager {

    public CatchExceptionViewPager(Context context) {
        super(context);
    }

    public CatchExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture to the child instead of crashing.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The broken event is reported as not handled, which drops it.
            return false;
        }
    }
}
