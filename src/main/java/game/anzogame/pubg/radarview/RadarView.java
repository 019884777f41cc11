/*
 * Draws a radar chart on a Canvas from three lists that the setters fill: axis labels, per-axis
 * maxima and RadarData polygons. onDraw lays out the rings, spokes and labels through pointOnAxis,
 * then places each polygon vertex with getValuePoint, scaling every value by mAnimeProgress.
 * addData restarts a ValueAnimator that drives that progress from 0 to 1 and redraws on each
 * frame. A drag in onTouchEvent changes mRotation, which pointOnAxis adds to every angle. The axis
 * count comes from the label list alone; missing values and maxima count as zero.
 */
package game.anzogame.pubg.radarview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import game.anzogame.pubg.radarview.util.RandomColor;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart: one axis per vertex text, a web of four rings, and a filled polygon per
 * RadarData whose points lie at value / max of their axis (capped at the outer ring; an axis
 * without a positive max keeps its points at the centre). Added data grows out of the centre;
 * endAnimes() finishes that at once. With rotation enabled a drag turns the chart. Without data
 * the empty hint is shown in the middle.
 */
public class RadarView extends View {

    /**
     * Rings of the web: with a radius of 200 they sit at 50, 100, 150 and 200.
     */
    private static final int RINGS = 4;
    private static final long ANIME_DURATION = 600;

    /**
     * Axis labels. Their count sets the number of axes and each axis angle, so there must be at
     * least 3 before anything but the hint is drawn.
     */
    private List<String> mVertexText = new ArrayList<>();
    private List<Float> mMaxValues = new ArrayList<>();
    private List<RadarData> mDataList = new ArrayList<>();
    private String mEmptyHint = "";
    private boolean mShowValue;
    private boolean mRotationEnable = true;
    private float mRotation;
    /**
     * Share of each value drawn, from 0 to 1. It starts at 1, so data is drawn in full until an
     * animation runs.
     */
    private float mAnimeProgress = 1f;
    private ValueAnimator mAnimator;
    private RandomColor mRandomColor = new RandomColor();

    private Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastTouchAngle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setColor(Color.parseColor("#33888888"));
        mWebPaint.setStrokeWidth(2);
        mTextPaint.setColor(Color.parseColor("#888888"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setVertexText(List<String> vertexText) {
        // Copied, so later changes to the caller's list don't alter the axes between redraws.
        mVertexText = new ArrayList<>(vertexText);
        invalidate();
    }

    public void setMaxValues(List<Float> maxValues) {
        mMaxValues = new ArrayList<>(maxValues);
        invalidate();
    }

    public void setEmptyHint(String emptyHint) {
        mEmptyHint = emptyHint;
        invalidate();
    }

    public void setmShowValue(boolean showValue) {
        mShowValue = showValue;
        invalidate();
    }

    public void setRotationEnable(boolean rotationEnable) {
        mRotationEnable = rotationEnable;
    }

    /** Adds a polygon (given a colour if it has none) and lets the chart grow out again. */
    public void addData(RadarData data) {
        if (data.getColor() == 0) {
            // A colour of 0 counts as none. The mask keeps RGB and only the top bit of alpha, so
            // an opaque colour ends with alpha 0x80 and overlapping fills show through.
            data.setColor(mRandomColor.randomColor() & 0x80FFFFFF);
        }
        mDataList.add(data);
        // Every addition restarts the animation from 0, so all polygons grow again, old ones too.
        startAnime();
    }

    /**
     * The view's own list, not a copy. Items added here skip addData's colour and animation.
     */
    public List<RadarData> getDataList() {
        return mDataList;
    }

    /** Ends the growing animation, leaving the chart drawn in full. */
    public void endAnimes() {
        if (mAnimator != null) {
            // end() jumps the animator to its last value; progress is still set to 1 for the case
            // without an animator.
            mAnimator.end();
        }
        mAnimeProgress = 1f;
        invalidate();
    }

    private void startAnime() {
        if (mAnimator != null) {
            // A running animator is cancelled so that two animators don't both write
            // mAnimeProgress.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIME_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimeProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Where a value lies on its axis, with the chart's centre and radius: value / max of the axis,
     * no further than the outer ring.
     */
    public PointF getValuePoint(int axis, float value, float centerX, float centerY, float radius) {
        // A missing or null max reads as 0, which puts the point at the centre.
        float max = axis < mMaxValues.size() && mMaxValues.get(axis) != null ? mMaxValues.get(axis) : 0f;
        // For example, a max of 10 gives a value of 5 the fraction 0.5, caps a value of 15 at 1
        // and a value of -3 at 0.
        float fraction = max > 0 ? Math.min(Math.max(value / max, 0f), 1f) : 0f;
        return pointOnAxis(axis, radius * fraction, centerX, centerY);
    }

    private PointF pointOnAxis(int axis, float distance, float centerX, float centerY) {
        // The -90 puts axis 0 straight up, since screen y grows downward. Axes then go clockwise
        // in equal steps: with 4 axes, axis 1 points right, all turned by mRotation.
        double angle = Math.toRadians(mRotation - 90 + 360.0 * axis / mVertexText.size());
        return new PointF((float) (centerX + distance * Math.cos(angle)), (float) (centerY + distance * Math.sin(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float textHeight = mTextPaint.getTextSize();
        // Two text heights are kept free at the edge, because labels sit one text height beyond
        // the outer ring.
        float radius = Math.min(cx, cy) - textHeight * 2;
        int count = mVertexText.size();
        // Fewer than 3 axes make no polygon, and a view too small for its labels has no room to
        // draw.
        if (count < 3 || radius <= 0) {
            drawEmptyHint(canvas, cx, cy);
            return;
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            canvas.drawPath(polygon(radius * ring / RINGS, cx, cy), mWebPaint);
        }
        for (int i = 0; i < count; i++) {
            PointF end = pointOnAxis(i, radius, cx, cy);
            canvas.drawLine(cx, cy, end.x, end.y, mWebPaint);
            PointF label = pointOnAxis(i, radius + textHeight, cx, cy);
            // drawText takes the baseline, so moving down a third of the text height roughly
            // centres the label on its point.
            canvas.drawText(mVertexText.get(i), label.x, label.y + textHeight / 3, mTextPaint);
        }
        if (mDataList.isEmpty()) {
            drawEmptyHint(canvas, cx, cy);
            return;
        }
        for (RadarData data : mDataList) {
            Path path = new Path();
            List<Float> values = data.getValues();
            for (int i = 0; i < count; i++) {
                // Fewer values than axes, or a null value, puts that vertex at the centre.
                float value = i < values.size() && values.get(i) != null ? values.get(i) : 0f;
                // At progress 0.5, a value of 8 on an axis whose max is 10 sits at 0.4 of the
                // radius.
                PointF p = getValuePoint(i, value * mAnimeProgress, cx, cy, radius);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
                // Figures show only once growing has finished, unscaled, half a text height above
                // their vertex.
                if (mShowValue && mAnimeProgress >= 1f) {
                    canvas.drawText(formatValue(value), p.x, p.y - textHeight / 2, mTextPaint);
                }
            }
            path.close();
            // One paint serves both fill and stroke, so style and colour are set each time.
            mDataPaint.setStyle(Paint.Style.FILL);
            mDataPaint.setColor(data.getColor());
            canvas.drawPath(path, mDataPaint);
            mDataPaint.setStyle(Paint.Style.STROKE);
            // The outline is the fill colour at full alpha.
            mDataPaint.setColor(data.getColor() | 0xFF000000);
            canvas.drawPath(path, mDataPaint);
        }
    }

    private void drawEmptyHint(Canvas canvas, float cx, float cy) {
        if (mEmptyHint != null && mEmptyHint.length() > 0) {
            canvas.drawText(mEmptyHint, cx, cy, mTextPaint);
        }
    }

    private Path polygon(float distance, float cx, float cy) {
        Path path = new Path();
        for (int i = 0; i < mVertexText.size(); i++) {
            PointF p = pointOnAxis(i, distance, cx, cy);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    private static String formatValue(float value) {
        // Whole values print without decimals (7.0 gives "7"); others get one decimal (3.14 gives
        // "3.1") in the default locale.
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mRotationEnable) {
            return super.onTouchEvent(event);
        }
        // Finger angle around the centre, in degrees from -180 to 180.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchAngle = angle;
                // Taking the down event and stopping the parent from intercepting keeps a
                // scrolling parent from claiming the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Crossing the ±180 line makes one step off by a whole turn, which points the same
                // way, so the chart doesn't jump. The remainder keeps mRotation within ±360.
                mRotation = (mRotation + angle - mLastTouchAngle) % 360;
                mLastTouchAngle = angle;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action hand touch interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}
