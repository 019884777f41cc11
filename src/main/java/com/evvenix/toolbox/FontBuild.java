package com.evvenix.toolbox;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text in which given parts are coloured: build(text).setFontColor(color, part).create().
 */
public class FontBuild {
    private final SpannableString mText;

    private FontBuild(String text) {
        // Null becomes empty text, in which no part is found.
        mText = new SpannableString(text == null ? "" : text);
    }

    public static FontBuild build(String text) {
        return new FontBuild(text);
    }

    /**
     * Colours the first place where part appears in the text; nothing when it does not appear.
     */
    public FontBuild setFontColor(int color, String part) {
        if (part != null && part.length() > 0) {
            // Only the first occurrence is coloured: in "a-a", part "a" colours index 0 only. A
            // null or empty part is ignored.
            int start = mText.toString().indexOf(part);
            if (start >= 0) {
                mText.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableString create() {
        return mText;
    }
}
