/*
 * Lets a TextView tell a tap from a long press on a LongClickableSpan. On ACTION_DOWN over a span
 * it selects the span's text and posts a runnable to the main looper for the long-press timeout.
 * On ACTION_UP it cancels that runnable and clicks the span, unless the runnable already ran and
 * its onLongClick returned true. The pending runnable and the long-press flag belong to the
 * instance, so views sharing getInstance share one gesture state.
 */
package com.evvenix.module.sns.topic.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement that also gives a LongClickableSpan its long press: a press held for the long-press
 * time fires onLongClick and the tap that ends it is not delivered as a click.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {
    private static LongClickLinkMovementMethod sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLongPressed;
    private Runnable mPending;

    /**
     * Creates the shared instance on first use; later calls return the same object and its pending
     * state.
     */
    public static LongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelPending();
            return super.onTouchEvent(widget, buffer, event);
        }
        // Only down and up are handled here; moves and other actions go to the base class and
        // leave any pending long press in place.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        final LongClickableSpan span = spanAt(widget, buffer, event);
        // A touch outside every span drops a pending long press and any selection, and the base
        // class handles it.
        if (span == null) {
            cancelPending();
            Selection.removeSelection(buffer);
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLongPressed = false;
            cancelPending();
            mPending = new Runnable() {
                @Override
                public void run() {
                    // The span's return value decides whether the coming ACTION_UP still counts as
                    // a click: true suppresses it.
                    mLongPressed = span.onLongClick(widget);
                }
            };
            // If the timeout is 500 ms, a finger lifted after 300 ms cancels this runnable and
            // clicks, while one held 600 ms runs onLongClick first.
            mHandler.postDelayed(mPending, ViewConfiguration.getLongPressTimeout());
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        } else {
            cancelPending();
            if (!mLongPressed) {
                span.onClick(widget);
            }
            Selection.removeSelection(buffer);
        }
        return true;
    }

    private void cancelPending() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    private static LongClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch point into layout coordinates by removing the padding and adding the
        // scroll, then finds the character offset under it.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
        // Where spans overlap at that offset, only the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
