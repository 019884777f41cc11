/*
 * Draws the image as usual, then strokes a rectangle inset by half the border width over it.
 * setColor and setWidth change the paint and redraw.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a border of the given colour and width drawn inside its edges.
 */
public class BorderImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means no border is drawn.
     */
    private int mBorderWidth = 0;

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // The border is white until setColor is called.
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setWidth(int width) {
        mBorderWidth = width;
        // The width is also kept in mBorderWidth, which onDraw uses both to skip drawing and to
        // work out the inset.
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            // A stroke is centred on its rectangle's edge, so insetting by half the width keeps it
            // inside the view. A width of 4 insets by 2, and the stroke covers 0 to 4 from each
            // edge.
            float half = mBorderWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
        }
    }
}
