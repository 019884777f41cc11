package com.evvenix.module.sns.topic.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in text (a user name, a #topic#) that answers a tap and a long press, drawn without an
 * underline in the text's own colour span. LongClickLinkMovementMethod delivers the long press.
 */
public class LongClickableSpan extends ClickableSpan {
    private final View.OnClickListener mClickListener;
    private final View.OnLongClickListener mLongClickListener;

    /**
     * Either listener may be null. A missing click listener is ignored, and a missing long-click
     * listener returns false, so the release becomes a click.
     */
    public LongClickableSpan(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    /**
     * True only when the listener consumed the press. LongClickLinkMovementMethod then skips the
     * click on release.
     */
    public boolean onLongClick(View widget) {
        return mLongClickListener != null && mLongClickListener.onLongClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour is not applied and the text keeps its own
        // colour.
        ds.setUnderlineText(false);
    }
}
