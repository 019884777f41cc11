/*
 * Draws a full-view overlay that dims everything under it with translucent black and then draws
 * bitmaps centred on focus rectangles, plus extra bitmaps at given points. Callers pass a
 * FocusData list through addData and point/bitmap pairs through addBitmap, then call refresh to
 * redraw. Nothing, not even the dim layer, is drawn until a FocusData list has been set. show and
 * dismiss switch visibility and play the animations given to setAnimation, and lifting a finger
 * dismisses the view while touch-outside is on. Subclasses paint over the dim layer, beneath the
 * focus bitmaps, through onDrawOther.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class BaseGuideView extends View {

    private Paint mPaint;
    /**
     * When true, a translucent red rectangle marks each focus bound and each extra bitmap's drawn
     * area.
     */
    private boolean isDebug = false;
    /**
     * Kept parallel to mPoints: bitmap i is centred on point i, and both are appended together by
     * addBitmap.
     */
    private List<Bitmap> mBitmaps;
    private List<PointF> mPoints;
    private boolean isTouchOutside = true;
    /**
     * Alpha of the black dim fill on the 0–255 scale used by drawARGB, so the default 100 covers
     * about 39%.
     */
    private int mAlpha = 100;

    /**
     * Holds the caller's list itself, not a copy; while it is null onDraw paints nothing.
     */
    private List<FocusData> mLists;

    private Animation mEnterAnimation;
    private Animation mExitAnimation;

    public BaseGuideView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The attributes and style are not read; the lists are created here so addBitmap works before
     * any data is set.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmaps = new ArrayList<>();
        mPoints = new ArrayList<>();
    }

    /**
     * Returning true for every event consumes the whole gesture, so views under the overlay get no
     * touches; only ACTION_UP acts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onDownClick(event);
                break;
        }
        return true;
    }

    /**
     * Despite its name, this runs on finger release.
     */
    private void onDownClick(MotionEvent event) {
        if (isTouchOutside) {
            dismiss();
        }
    }

    public void setTouchOutside(boolean isTouchOutside) {
        this.isTouchOutside = isTouchOutside;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mEnterAnimation != null) {
            startAnimation(mEnterAnimation);
        }
    }

    /**
     * With an exit animation set, the animation runs and the view is hidden at once. The parent
     * still draws it until the animation ends, and it stops catching touches.
     */
    public void dismiss() {
        if (mExitAnimation != null) {
            startAnimation(mExitAnimation);
        }
        setVisibility(View.GONE);
    }


    /**
     * Either animation may be null, in which case show or dismiss just changes visibility.
     */
    public void setAnimation(Animation animEnter, Animation animExit) {
        this.mEnterAnimation = animEnter;
        this.mExitAnimation = animExit;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * One highlight: the bound's centre places the bitmap, and scaleRatio multiplies the bitmap's
     * width and height.
     */
    public static class FocusData {
        private RectF bound = new RectF();
        private Bitmap bitmap = null;
        private float scaleRatio = 1f;

        public FocusData() {
        }

        public FocusData(RectF bound, Bitmap bitmap, float scaleRatio) {
            this.bound = bound;
            this.bitmap = bitmap;
            this.scaleRatio = scaleRatio;
        }

        public RectF getBound() {
            return bound;
        }

        public void setBound(RectF bound) {
            this.bound = bound;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public float getScaleRatio() {
            return scaleRatio;
        }

        public void setScaleRatio(float scaleRatio) {
            this.scaleRatio = scaleRatio;
        }
    }

    /**
     * Replaces any earlier list rather than appending to it.
     */
    public void addData(List<FocusData> lists) {
        this.mLists = lists;
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void setBackgroundAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLists != null) {
            canvas.save();
            // The dim layer is painted first, so everything after it draws at full strength on
            // top.
            canvas.drawARGB(mAlpha, 0, 0, 0);
            onDrawOther(canvas);
            for (FocusData data : mLists) {
                // Centres the scaled bitmap on the bound's centre and draws it at the scaled size.
                // A FocusData without a bitmap throws here.
                float left = data.getBound().centerX() - data.getBitmap().getWidth() * data.scaleRatio / 2;
                float top = data.getBound().centerY() - data.getBitmap().getHeight() * data.scaleRatio / 2;
                // Example: bound centre (200, 300), bitmap 100x40, ratio 1.5 gives a 150x60
                // destination from (125, 270) to (275, 330); the null source rect takes the whole
                // bitmap.
                canvas.drawBitmap(data.getBitmap(), null, new RectF(left, top, left + data.getBitmap().getWidth() * data.scaleRatio, top + data.getBitmap().getHeight() * data.scaleRatio), mPaint);
                if (isDebug) {
                    drawDebug(canvas, data.getBound().left, data.getBound().top, data.getBound().right, data.getBound().bottom);
                }
            }
            // If the two lists differ in size, none of the extra bitmaps is drawn.
            if (mBitmaps != null && mPoints != null && mBitmaps.size() == mPoints.size()) {
                int size = mBitmaps.size();
                for (int i = 0; i < size; i++) {
                    Bitmap bitmap = mBitmaps.get(i);
                    PointF point = mPoints.get(i);
                    // Integer division: a 101-pixel-wide bitmap gives width/2 = 50, so its left
                    // edge sits 50 pixels left of the point.
                    float left = point.x - bitmap.getWidth() / 2;
                    float top = point.y - bitmap.getHeight() / 2;
                    canvas.drawBitmap(bitmap, left, top, mPaint);
                    if (isDebug) {
                        drawDebug(canvas, left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
                    }
                }
                canvas.restore();
            }
        }
    }

    protected void onDrawOther(Canvas canvas) {

    }

    /**
     * Alpha 80 of 255 lets the content under the red box stay visible.
     */
    protected void drawDebug(Canvas canvas, float left, float top, float right, float bottom) {
        Paint redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(80);
        canvas.drawRect(left, top, right, bottom, redPaint);
    }

    public void addBitmap(Bitmap bitmap, PointF point) {
        mBitmaps.add(bitmap);
        mPoints.add(point);
    }

    public List<FocusData> getLists() {
        return mLists;
    }
}
