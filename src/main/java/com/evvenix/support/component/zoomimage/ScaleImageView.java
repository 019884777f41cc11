package com.evvenix.support.component.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image file fitted to the view, zoomed with two fingers or a double tap (up to 4x) and
 * moved with one finger while zoomed. Before an image is shown, touches go to the view's own
 * click listener unless setHandleEventBeforeReady(true).
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private boolean mHandleEventBeforeReady;
    private boolean mReady;
    private float mBaseScale = 1f;
    private String mPath;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = currentScale();
                zoomBy(scale > mBaseScale * 1.01f ? mBaseScale / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() > mBaseScale * 1.01f) {
                    mMatrix.postTranslate(-dx, -dy);
                    keepInside();
                    setImageMatrix(mMatrix);
                    return true;
                }
                return false;
            }
        });
    }

    /** Whether touches are taken (zoom, double tap) even before an image is shown. */
    public void setHandleEventBeforeReady(boolean handle) {
        mHandleEventBeforeReady = handle;
    }

    /** Shows the image file at the path, decoded no larger than the screen. */
    public void setImageUri(String path) {
        mPath = path;
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        mReady = bitmap != null;
        setImageBitmap(bitmap);
        fitToView();
    }

    public String getImageUri() {
        return mPath;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    private void fitToView() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.reset();
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2f, (getHeight() - dh * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float target = currentScale() * factor;
        if (target < mBaseScale) {
            factor = mBaseScale / currentScale();
        } else if (target > mBaseScale * MAX_SCALE) {
            factor = mBaseScale * MAX_SCALE / currentScale();
        }
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(mMatrix);
    }

    /** No gap at an edge while the image is larger than the view; centred where smaller. */
    private void keepInside() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mReady && !mHandleEventBeforeReady) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null && currentScale() > mBaseScale * 1.01f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
