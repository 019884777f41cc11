/*
 * Clips the image to a path rebuilt on every draw from the view's full bounds: an oval when mOval
 * is set, otherwise a rectangle whose corners use mCornerRadius as both the x and y radius. The
 * two setters only store the value and invalidate, and the next onDraw picks it up.
 */
package com.evvenix.support.lib.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenix.support.component.R;

/**
 * An ImageView drawn with rounded corners (riv_corner_radius) or as an oval (riv_oval).
 */
public class RoundedImageView extends ImageView {

    /**
     * Reused on every draw so onDraw allocates no Path or RectF; reset() clears the previous shape
     * first.
     */
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;
    private boolean mOval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attrs the radius stays 0 and oval stays false, which clips to plain square
        // corners.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            a.recycle();
        }
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (mOval) {
            mClip.addOval(mRect, Path.Direction.CW);
        } else {
            mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // Restoring to this saved count keeps the clip from applying to anything drawn on the
        // canvas after the image.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
