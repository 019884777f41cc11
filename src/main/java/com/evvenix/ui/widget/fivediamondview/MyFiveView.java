/*
 * Draws a filled five-sided polygon whose corners move with five scores, and writes each score
 * divided by ten beside its corner. setValues stores the scores and an Activity and calls countXY,
 * which reads the screen density and turns each score into a vertex in a fixed base coordinate
 * space before invalidating. draw scales every vertex by density/2, fills and outlines the
 * polygon, and places the labels. Until countXY has run with a non-null Activity, density stays 0
 * and every vertex stays at 0, so everything is drawn at the origin.
 */
package com.evvenix.ui.widget.fivediamondview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

public class MyFiveView extends View {

    /**
     * Vertices in base units, before scaling by density/2; only countXY writes them.
     */
    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private double x3;
    private double y3;
    private double x4;
    private double y4;
    private double x5;
    private double y5;
    /**
     * Scores for the five vertices, expected in 0 to 100; values outside that range move a vertex
     * past the ends of its segment.
     */
    private double value1;
    private double value2;
    private double value3;
    private double value4;
    private double value5;
    /**
     * Screen density from the Activity's display metrics; it stays 0 until countXY runs with a
     * non-null activity, and it gates both the vertex calculation and the text size.
     */
    private float density;
    private Activity activity;

    public MyFiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFiveView(Context context) {
        super(context);
    }

    /**
     * 设传进来的值为0-100
     */
    public void setValues(Activity activity, double value1, double value2, double value3, double value4, double value5) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        // The activity is kept because countXY needs its window manager to read the density.
        this.activity = activity;
        countXY();
    }

    /**
     * Each vertex slides along a fixed straight segment: x is interpolated from the score and y
     * follows from that segment's line equation. For example value1 = 100 gives x1 = 0, y1 = 112,
     * while value1 = 0 gives x1 = 139, y1 ≈ 155.9; value2 = 100 gives y2 = 0 and value2 = 0 gives
     * y2 = 146 at the fixed x2 = 152.
     */
    public void countXY() {
        if (activity != null) {
            density = getDensity(activity);
        }
        // While density is 0 the update is skipped, which leaves the previous vertices in place
        // and requests no redraw.
        if (density / 2 != 0) {
            x1 = 139 * (100 - value1) / 100;
            y1 = 0.3158 * x1 + 112;
            x2 = 152;
            y2 = 146 * (100 - value2) / 100;
            x3 = 138 * value3 / 100 + 152 + 14;
            y3 = -0.3158 * x3 + 208;
            // For example value4 = 0 gives x4 = 162, y4 = 174, and value4 = 100 gives x4 = 245, y4
            // = 290.2.
            x4 = 83 * value4 / 100 + 152 + 92 - 82;
            y4 = 1.4 * x4 - 52.8;
            x5 = 60 + 83 * (100 - value5) / 100;
            y5 = -1.4 * x5 + 372.8;
            invalidate();
        }
    }

    /**
     * Reads the density of the Activity's default display. At density 2 the base units map one to
     * one onto pixels, because draw multiplies by density/2.
     */
    private float getDensity(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#c14b23"));
        Paint pp = new Paint();
        pp.setAntiAlias(true);
        pp.setColor(Color.parseColor("#c14b23"));
        p.setStyle(Paint.Style.FILL);
        pp.setStyle(Paint.Style.STROKE);
        // Only the fill paint is made mostly transparent (alpha 25 of 255), so the outline drawn
        // afterwards with pp stays opaque over the translucent area.
        p.setAlpha(25);
        p.setStrokeWidth(5);
        Path path = new Path();
        // Every base coordinate is multiplied by density/2; for example x3 = 166 on a density 3
        // screen lands at 249 pixels.
        path.moveTo((float) x1 * density / 2, (float) y1 * density / 2);
        path.lineTo((float) x2 * density / 2, (float) y2 * density / 2);
        path.lineTo((float) x3 * density / 2, (float) y3 * density / 2);
        path.lineTo((float) x4 * density / 2, (float) y4 * density / 2);
        path.lineTo((float) x5 * density / 2, (float) y5 * density / 2);
        path.close();//使这些点构成封闭的多边形
        canvas.drawPath(path, p);
        canvas.drawPath(path, pp);

        Paint paint = new Paint();
        if (density != 0) {
            paint.setTextSize(9 * density);
        } else {
            paint.setTextSize(20);
        }
        paint.setAntiAlias(true);
        paint.setColor(ThemeUtil.getTextColor(getContext(), R.attr.t_1));
        // Labels show floor(value)/10, so 87.6 becomes 8.7. At 90 or above the corner is near the
        // outer end of its segment, and the label uses a different offset than for lower scores;
        // these offsets are also base units scaled by density/2.
        if (value1 >= 90) {
            canvas.drawText(Math.floor(value1) / 10 + "", ((float) x1 + 13) * density / 2, ((float) y1 + 7) * density / 2, paint);
        } else {
            canvas.drawText(Math.floor(value1) / 10 + "", ((float) x1 - 15) * density / 2, ((float) y1 - 10) * density / 2, paint);
        }
        if (value2 >= 90) {
            canvas.drawText(Math.floor(value2) / 10 + "", ((float) x2 - 10) * density / 2, ((float) y2 + 35) * density / 2, paint);
        } else {
            canvas.drawText(Math.floor(value2) / 10 + "", (float) (x2) * density / 2, ((float) y2 - 7) * density / 2, paint);
        }
        if (value3 >= 90) {
            canvas.drawText(Math.floor(value3) / 10 + "", ((float) x3 - 40) * density / 2, ((float) y3 + 10) * density / 2, paint);
        } else {
            canvas.drawText(Math.floor(value3) / 10 + "", ((float) x3 + 7) * density / 2, ((float) y3 - 5) * density / 2, paint);
        }
        if (value4 >= 90) {
            canvas.drawText(Math.floor(value4) / 10 + "", ((float) x4 - 35) * density / 2, ((float) y4 - 7) * density / 2, paint);
        } else {
            canvas.drawText(Math.floor(value4) / 10 + "", ((float) x4 + 7) * density / 2, ((float) y4 + 7) * density / 2, paint);
        }
        if (value5 >= 90) {
            canvas.drawText(Math.floor(value5) / 10 + "", ((float) x5 + 7) * density / 2, ((float) y5 - 7) * density / 2, paint);
        } else {
            canvas.drawText(Math.floor(value5) / 10 + "", ((float) x5 - 13) * density / 2, ((float) y5 + 13) * density / 2, paint);
        }
    }
}
