package com.evvenix.module.sns.topic.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text drawn like the text around it (no underline, no link colour).
 * text is what the span stands for (may be null).
 */
public abstract class NoLineClickSpan extends ClickableSpan {
    protected final String mText;

    public NoLineClickSpan(String text) {
        mText = text;
    }

    /**
     * super is not called, so neither the link colour nor an underline is drawn.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
