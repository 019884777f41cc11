/*
 * Draws a stroked curve from source points in arbitrary units, as chained quadratic Béziers:
 * converted points at even indices are endpoints, odd indices are control points. Each add
 * recomputes the first, last, highest and lowest points. onMeasure rescales every source point
 * into view pixels with one ratio taken from the x span, then centres the result vertically.
 * getQuadY and getAngel sample the drawn curve at any x by solving the matching segment's x(t) for
 * t. getKeyPoints returns evenly spaced positions along it for RewardLayout's markers.
 * mConvertPoint is refreshed only by onMeasure, so drawing and sampling reflect the last measure.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.support.component.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜奖励曲线
 */
public class RewardView extends View {
    private final boolean DEBUG = false;
    private Paint mPaint;
    private float mLineWidth;//曲线宽度
    private float mCanvasPadding;//内间距
    private int mLineColor;//曲线颜色
    /**
     * The highest point has the smallest y, since screen y grows downward. Like the other three
     * extremes below, clearPoints leaves it unchanged.
     */
    private PointF mHighestPoint = new PointF();// 最高点；
    private PointF mLowestPoint = new PointF();// 最低点；
    private PointF mFirstPoint = new PointF();// 第一个点；
    private PointF mLastPoint = new PointF();// 最后一个点；

    private ArrayList<PointF> mSrcPoint = new ArrayList<>();//原始数据
    private ArrayList<PointF> mConvertPoint = new ArrayList<>();//转换后的数据

    private Path path = new Path();


    public RewardView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RewardView, defStyleAttr, 0);
        // getDimension defaults are raw pixels, so the width and padding default to 10 px
        // regardless of density.
        mLineWidth = a.getDimension(R.styleable.RewardView_line_width, 10);//曲线宽度
        mCanvasPadding = a.getDimension(R.styleable.RewardView_padding, 10);//边距
        mLineColor = a.getColor(R.styleable.RewardView_line_color, Color.argb(100, 255, 0, 255));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLineColor);
        // Fills in sample data in layout editors so the preview shows a curve.
        if (isInEditMode()) {
            demo();
        }
        setWillNotDraw(false);
    }


    /**
     * With no source points, highest stays (MAX,MAX), lowest stays (-MAX,-MAX), and first and last
     * become (0,0).
     */
    private void setData() {
        mHighestPoint = highestPoint();
        mLowestPoint = lowestPoint();
        mFirstPoint = firstPoint() != null ? firstPoint() : new PointF();
        mLastPoint = lastPoint() != null ? lastPoint() : new PointF();
    }

    /**
     * 编辑模式下的示例数据
     */
    private void demo() {
        ArrayList<PointF> points = new ArrayList<>();
        points.add(new PointF(25.50f, 305.89f));
        points.add(new PointF(95.89f, 237.51f));
        points.add(new PointF(186.76f, 305.89f));
        points.add(new PointF(277.64f, 374.26f));
        points.add(new PointF(347.50f, 305.89f));
        addPoints(points);
    }

    /**
     * Updates the extremes at once; pixel positions wait for the next onMeasure.
     */
    public void addPoint(PointF point) {
        mSrcPoint.add(point);
        setData();
    }

    public void addPoints(List<PointF> points) {
        mSrcPoint.addAll(points);
        setData();
    }

    /**
     * mConvertPoint and the extremes keep their old values until points are added and the view is
     * measured again.
     */
    public void clearPoints() {
        mSrcPoint.clear();
    }

    public PointF firstPoint() {
        return mSrcPoint != null && !mSrcPoint.isEmpty() ? mSrcPoint.get(0) : null;
    }

    public PointF lastPoint() {
        return mSrcPoint != null && !mSrcPoint.isEmpty() ? mSrcPoint.get(mSrcPoint.size() - 1) : null;
    }

    public PointF highestPoint() {
        // Starts from a sentinel; on ties the earlier point is kept.
        PointF highestPoint = new PointF(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (PointF srcPoint : mSrcPoint) {
            highestPoint = srcPoint.y < highestPoint.y ? srcPoint : highestPoint;
        }
        return highestPoint;
    }

    public PointF lowestPoint() {
        PointF lowestPoint = new PointF(-Integer.MAX_VALUE, -Integer.MAX_VALUE);
        for (PointF srcPoint : mSrcPoint) {
            lowestPoint = srcPoint.y > lowestPoint.y ? srcPoint : lowestPoint;
        }
        return lowestPoint;
    }

    public float getCanvasPadding() {
        return mCanvasPadding;
    }

    /**
     * One ratio scales both axes, which keeps the aspect. Example: width 400, no view padding,
     * canvas padding 10 gives paddingSum 10 and usable width 390. An x span of 0 to 130 gives
     * ratio 3, so x 65 maps to 5 + 195 = 200. If height is 300 and the y span is 50, heightMargin
     * is 75 and the highest point lands at y 75. Equal first and last x makes the ratio infinite
     * or NaN under float rules.
     */
    private PointF convertPoint(PointF srcPoint) {
        PointF destPoint;
        //计算 宽度除以X轴的长度，得到相对应的像素点
        float paddingSum = getPaddingLeft() + getPaddingRight() + mCanvasPadding;

        // The cast truncates only the usable width, before the division.
        float ratio = (int) (getMeasuredWidth() - paddingSum) / (mLastPoint.x - mFirstPoint.x);
        //竖着居中
        float heightMargin = (getMeasuredHeight() - (mLowestPoint.y - mHighestPoint.y) * ratio) * 0.5f;

        destPoint = new PointF(paddingSum / 2 + (srcPoint.x - mFirstPoint.x) * ratio,
                ratio * (srcPoint.y - mHighestPoint.y) + heightMargin
        );

        return destPoint;
    }

    /**
     * 获取当前点的角度（与X轴方向的夹角）
     *
     * @param x 具体的X
     * @return 点的角度
     */
    public double getAngel(float x) {
        // Forward difference over 3 px: atan((y(x+3) - y(x)) / 3) in degrees, so between -90 and
        // 90. If x + 3 is past the last endpoint, y(x+3) comes back as 0.
        double y = getQuadY(x);
        double r = 3;
        return Math.toDegrees(Math.atan((getQuadY(x + (float) r) - y) / ((x + (float) r) - x)));
    }

    /**
     * 通过X得到曲线当前的Y轴方向的位置
     *
     * @param x x值
     * @return y
     */
    public double getQuadY(float x) {
        // Returns 0 when x lies in no segment.
        return getKeyPointY(getKeyPointParams(x), x);
    }


    /**
     * Solves a·t² + b·t + c = 0 for the Bézier's x(t), then evaluates y(t). Example: x0 0, x1 10,
     * x2 40, x 10 gives a 20, b 20, c -10; the square root of 1200 is about 34.64, so t1 is about
     * 0.366. When a is 0 (control x exactly midway), the division yields infinite or NaN roots.
     */
    private double getYWithXt(double x, PointF start, PointF point, PointF end) {
        //a = x0-2x1+x2,b = 2*x1-2*x0,c = x0-x
        double a = start.x - 2 * point.x + end.x;
        double b = 2 * point.x - 2 * start.x;
        double c = start.x - x;

        double offset = Math.sqrt(Math.pow(b, 2.0) - 4 * a * c);
        double t1 = (-b + offset) / (2f * a);
        double t2 = (-b - offset) / (2f * a);
        //由于 0<t<1 所以 t1,t2有一个会成立
        double t;
        // t2 is used whenever t1 falls outside [0,1], without checking t2's own range.
        if (t1 < 0 || t1 > 1) {
            t = t2;
        } else {
            t = t1;
        }

        return (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * point.y + t * t * end.y;

    }


    private float getKeyPointY(PointF[] pointFs, float x) {
        float y = 0;
        if (pointFs == null || pointFs.length != 3) {
            return y;
        } else {
            return (float) getYWithXt(x, pointFs[0], pointFs[1], pointFs[2]);
        }

    }

    /**
     * 获取关键点 根据点的个数自动微调
     */
    public ArrayList<PointF> getKeyPoints(int pointCount) {
        ArrayList<PointF> keyPoints = new ArrayList<>();
        if (pointCount == 1) {
            keyPoints.add(mConvertPoint.get(0));
        } else {
            //默认平分曲线 keyPoints包含第一个点和最后一个点
            int distance = (getWidth() - getPaddingLeft() - getPaddingRight()) / (pointCount - 1);
            for (int i = 1; i < pointCount - 1; i++) {
                keyPoints.add(new PointF(distance * i, getKeyPointY(getKeyPointParams(distance * i), distance * i)));
            }
            //补上首尾点
            if (mConvertPoint.size() > 2) {
                PointF lastDrawablePoint = mConvertPoint.get(mConvertPoint.size() - 1);
                keyPoints.add(lastDrawablePoint);
                keyPoints.add(0, mConvertPoint.get(0));
            }
            keyPoints = fineTuningPoints(keyPoints);

        }
        return keyPoints;

    }

    /**
     * 微调位置
     */
    public ArrayList<PointF> fineTuningPoints(ArrayList<PointF> keyPoints) {
        if (keyPoints.size() == 8) {
            if (keyPoints.size() > mConvertPoint.size() - 3) {
                keyPoints.get(1).x += UiUtils.dip2px(getContext(), 10);
                keyPoints.get(1).y += UiUtils.dip2px(getContext(), 7);
                keyPoints.get(2).x += UiUtils.dip2px(getContext(), 6);
                keyPoints.get(2).y -= UiUtils.dip2px(getContext(), 4);
                keyPoints.get(mConvertPoint.size() - 3).x -= UiUtils.dip2px(getContext(), 3);
                keyPoints.get(mConvertPoint.size() - 3).y += UiUtils.dip2px(getContext(), 4);
            }
        }
        return keyPoints;
    }


    /**
     * 获取提供x坐标所在曲线段的三个控制点
     */
    private PointF[] getKeyPointParams(float x) {
        PointF start, point, end;
        start = point = end = null;
        for (int i = 2; i < mConvertPoint.size(); i += 2) {
            if (x < mConvertPoint.get(i).x) {
                start = mConvertPoint.get(i - 2);
                point = mConvertPoint.get(i - 1);
                end = mConvertPoint.get(i);
                break;
            }
        }
        if (start == null || point == null || end == null) {
            return null;
        } else {
            return new PointF[]{start, point, end};
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        /**
         * 自定义测量规则
         */
        if (wMode == MeasureSpec.EXACTLY) {
            wSize = wSize;
        } else if (wMode == MeasureSpec.AT_MOST) {
            wSize = wSize - paddingLeft - paddingRight;
        }

        int wMin = wSize;
        int hMin = (int) Math.max(hSize - paddingTop - paddingBottom,
                ((mLowestPoint.y - mHighestPoint.y) * (getMeasuredWidth() / (mLastPoint.x - mFirstPoint.x)) - paddingTop - paddingBottom));
        setMeasuredDimension(wMin, hMin);

        // Converted after setMeasuredDimension, so convertPoint uses this pass's measured size;
        // every measure rebuilds the list.
        mConvertPoint.clear();
        for (PointF pointF : mSrcPoint) {
            mConvertPoint.add(convertPoint(pointF));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mConvertPoint.isEmpty()) {
            path.reset();
            PointF firstPoint = mConvertPoint.get(0);
            path.moveTo(firstPoint.x, firstPoint.y);
            // Each step uses point i as control and i + 1 as end. With 5 points the quads are
            // (1,2) and (3,4); with 4 the last quad is (3,3), ending on the final point.
            for (int i = 1; i < mConvertPoint.size(); i += 2) {
                PointF pointF_1 = mConvertPoint.get(i);
                PointF pointF_2 = mConvertPoint.get(i + 1 >= mConvertPoint.size() ? i : i + 1);
                path.quadTo(pointF_1.x, pointF_1.y, pointF_2.x, pointF_2.y);
            }

            mPaint.setStrokeWidth(mLineWidth);
            canvas.drawPath(path, mPaint);

        }

    }


    /**
     * Draws a square extending 15 px each way from the point, using the given paint.
     */
    private void drawOval(Canvas canvas, PointF pointF, Paint paint) {
        int Interval = 15;
        canvas.drawRect(pointF.x - Interval, pointF.y - Interval, pointF.x + Interval, pointF.y + Interval, paint);

    }

}
