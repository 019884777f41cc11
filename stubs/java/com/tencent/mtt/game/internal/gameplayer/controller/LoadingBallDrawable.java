/* Stand-in for the Tencent H5 game SDK's loading animation (source not served): three balls that pulse in turn
   while the game loads. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.tencent.mtt.game.base.util.GameDisplayUtils;

class LoadingBallDrawable extends Drawable implements Animatable, Runnable {
    private static final long FRAME_MS = 100L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius = GameDisplayUtils.dpToPx(4);
    private boolean mRunning;
    private int mFrame;

    LoadingBallDrawable() {
        mPaint.setColor(Color.rgb(36, 139, 242));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int cy = bounds.centerY();
        int gap = mRadius * 4;
        for (int i = 0; i < 3; i++) {
            int cx = bounds.centerX() + (i - 1) * gap;
            float radius = (mFrame % 3 == i) ? mRadius * 1.5f : mRadius;
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mRadius * 4;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        mFrame++;
        invalidateSelf();
        if (mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }
}
