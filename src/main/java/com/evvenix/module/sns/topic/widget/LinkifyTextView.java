/*
 * Hands a touch to the text's movement method only when the touch lands on a ClickableSpan or ends
 * the gesture (up or cancel). Every other touch returns false, so the parent views handle it.
 * linkAt turns the touch point into a character offset through the text Layout and checks that
 * offset for spans.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links answer taps while every other touch goes to the views around it (a
 * plain LinkMovementMethod would take all touches of the text).
 */
public class LinkifyTextView extends TextView {

    public LinkifyTextView(Context context) {
        super(context);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        int action = event.getActionMasked();
        if (text instanceof Spannable && getMovementMethod() != null
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || linkAt(event, (Spanned) text))) {
            // Up and cancel are always passed on, so a link pressed on the down event is released
            // or cleared even if the finger moved off it.
            return getMovementMethod().onTouchEvent(this, (Spannable) text, event);
        }
        return false;
    }

    private boolean linkAt(MotionEvent event, Spanned text) {
        Layout layout = getLayout();
        // No layout has been made before the first measure, so no offset can be found yet and the
        // touch counts as missing every link.
        if (layout == null || !(text instanceof Spannable)) {
            return false;
        }
        // The touch point is moved into layout space: padding is subtracted and scroll is added,
        // because Layout offsets are measured from the text's origin.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at the offset finds any ClickableSpan that covers that character.
        return text.getSpans(off, off, ClickableSpan.class).length > 0;
    }
}
