/*
 * Draws a round progress indicator: a full ring in the track colour, an arc in the progress colour
 * sweeping clockwise from twelve o'clock in proportion to progress over max, and an optional
 * centred label. Every setter stores its value in one of the three shared paints or in a field and
 * calls invalidate, so onDraw rebuilds the ring from the current view size on the next frame. Set
 * the maximum before the progress, because setProgress clamps against the maximum in force when it
 * is called.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring: a full track circle with the progress arc drawn clockwise from the top,
 * and an optional text (e.g. "跳过" on the splash countdown) in the middle.
 */
public class CircleProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mMaxProgress = 100;
    private int mProgress = 0;
    private String mCustomText;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.RED);
        // Both rings get a 2 dp stroke through the shared setter; the int cast truncates, so a
        // density of 1.5 gives 3 px.
        setProgressStrokeWidth((int) (2 * density));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public void setMaxProgress(int maxProgress) {
        // A zero or negative maximum falls back to 100, which keeps the division in onDraw off
        // zero.
        mMaxProgress = maxProgress > 0 ? maxProgress : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into 0..max: with a max of 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    public void setProgressStrokeWidth(int width) {
        mTrackPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCustomText(String text) {
        mCustomText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextHeight(int height) {
        mTextPaint.setTextSize(height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mProgressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The square ring is centred in the view and inset by half the stroke so the stroke is not
        // clipped at the edges; for a 100x60 view with a 4 px stroke, size is 60 and the oval
        // spans 22..78 across and 2..58 down.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Start angle -90 is the top; multiplying by 360f first keeps the sweep in floating point,
        // so 1 of 7 sweeps about 51.43 degrees instead of a truncated 51.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMaxProgress, false, mProgressPaint);
        if (!TextUtils.isEmpty(mCustomText)) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down to centre the glyphs; with ascent -11 and descent 3 in a 60 px tall
            // view the baseline is 30 + 4 = 34.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mCustomText, getWidth() / 2f, baseline, mTextPaint);
        }
    }
}
