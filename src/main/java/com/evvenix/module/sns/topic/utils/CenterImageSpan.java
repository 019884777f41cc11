/*
 * Image span that centres its drawable vertically: getSize reports line metrics packed around the
 * drawable's midpoint and returns its right bound as the width, and draw moves the canvas so the
 * drawable sits midway between the line's top and bottom.
 */
package com.evvenix.module.sns.topic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Context context, int resourceId){
        super(context, resourceId);
    }
    @Override
    public int getSize(Paint paint, CharSequence text,
            int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The line becomes a band half the font height tall, centred on the drawable's middle;
            // e.g. drawable height 48 and font height 40 give top 14 and bottom 34, so ascent is
            // -34 and descent 14.
            int top = drHeight/2 - fontHeight/4;
            int bottom = drHeight/2 + fontHeight/4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // With top 0, bottom 60 and a bounds bottom of 48, transY is 6, leaving 6 pixels above and
        // below.
        int transY = (bottom-top-d.getBounds().bottom)/2+top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
