/*
 * Draws a ticket-shaped background behind a text label. The background has a solid left stripe of
 * leftWidth in the border color, a bordered body in the fill color, and circular notches cut at
 * the top and bottom of the stripe's right edge. The bitmap is built lazily in onDraw and cached.
 * setType and setChecked change the colors or label, drop the cache and invalidate, so the next
 * draw rebuilds it at the current size. Sizes and colors come from GameImageUtils lookups of Res
 * keys.
 */
package com.tencent.mtt.game.internal.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.internal.pay.resource.Res;

public class TicketView extends FrameLayout {
	public TextView label;
    /**
     * setType picks the entries in this order: type 0 uses entry 0, type 2 uses entry 1 and type 1
     * uses entry 2.
     */
    public String[] titles = {"通用卷", "多用劵", "专用劵"};
    public int type = 0;
    public int strokeWidth = 1;
    public int borderColor;
    public int fillColor;
    public int leftWidth;
    public int circleRadius;
    public Drawable cachedBackground;
    public Paint paint;
    public Rect rect;
    public PorterDuffXfermode clearMode;
    public boolean checked;
    public int selectedColor;
    public int normalColor;

    public TicketView(Context context) {
        super(context);
        paint = new Paint();
        rect = new Rect();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        leftWidth = GameImageUtils.getImageHeight(Res.Dimens.LEFT_WIDTH);
        circleRadius = GameImageUtils.getImageHeight(Res.Dimens.CIRCLE_RADIUS);
        borderColor = GameImageUtils.getImageWidth(Res.Colors.GENERAL);
        fillColor = GameImageUtils.getImageWidth(Res.Colors.NEUTRAL);
        selectedColor = GameImageUtils.getImageWidth(Res.Colors.SELECTED);
        normalColor = GameImageUtils.getImageWidth(Res.Colors.NEUTRAL);
        this.setBackgroundColor(Color.TRANSPARENT);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameImageUtils.getImageHeight(Res.Dimens.TEXT_SIZE));
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(false);
        label.setText(titles[0]);
        // The label is only as wide as one sample glyph plus 2 pixels and may use several lines,
        // so its text wraps about one character per line. The margin centers it in the stripe; for
        // example, leftWidth 60 and labelWidth 24 give a margin of 18.
        int labelWidth = (int)label.getPaint().measureText("齉") + 2;
        LayoutParams labelLp = new LayoutParams(labelWidth, -1);
        labelLp.leftMargin = (leftWidth - labelWidth)/2;
        this.addView(label, labelLp);
        paint.setAntiAlias(true);
    }

    /**
     * This needs a laid-out view: with a width or height of 0, createBitmap throws, the Throwable
     * is printed and null is returned, so onDraw draws nothing and tries again on the next draw.
     */
    public Drawable createBackground() {
        int height = this.getHeight();
        int width = this.getWidth();
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if(bmp != null) {
                Canvas canvas = new Canvas(bmp);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.FILL);
                rect.set(0, 0, leftWidth, height);
                canvas.drawRect(rect, paint);
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                rect.set(leftWidth, 0, width, height);
                canvas.drawRect(rect, paint);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                rect.set(leftWidth, 0, width, height);
                canvas.drawRect(rect, paint);
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                // CLEAR mode erases the pixels under the circle to transparent, so the notch shows
                // whatever is behind the view; the Xfermode is reset before the outline is stroked
                // over it.
                paint.setXfermode(clearMode);
                // The centre sits circleRadius/2 above the top edge, so only a cap circleRadius/2
                // deep falls inside the bitmap; for example, a radius of 20 cuts 10 pixels deep.
                canvas.drawCircle(leftWidth, -circleRadius/2, circleRadius, paint);
                paint.setXfermode(null);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(leftWidth, -circleRadius/2, circleRadius, paint);
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setXfermode(clearMode);
                // The bottom notch mirrors the top one, with its centre circleRadius/2 below the
                // bottom edge.
                canvas.drawCircle(leftWidth, height + circleRadius/2, circleRadius, paint);
                paint.setXfermode(null);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(leftWidth, (height + circleRadius/2), circleRadius, paint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(bmp != null) {
            return new BitmapDrawable(bmp);
        }
        return null;
    }

    /**
     * Values other than 0, 1 and 2 keep the current color and label, but they are still stored in
     * type and still drop the cached bitmap.
     */
    public void setType(int ticketType) {
        if(ticketType == 0) {
            borderColor = GameImageUtils.getImageWidth(Res.Colors.GENERAL);
            label.setText(titles[0]);
        } else if(ticketType == 2) {
            borderColor = GameImageUtils.getImageWidth(Res.Colors.MULTIPLE);
            label.setText(titles[1]);
        } else if(ticketType == 1) {
            borderColor = GameImageUtils.getImageWidth(Res.Colors.DEDICATED);
            label.setText(titles[2]);
        }
        cachedBackground = null;
        type = ticketType;
        this.invalidate();
    }

    public void setChecked(boolean c) {
        checked = c;
        // Checking only swaps the body fill; the left stripe keeps the border color that setType
        // chose.
        fillColor = checked ? selectedColor : normalColor;
        cachedBackground = null;
        this.invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(cachedBackground == null) {
            cachedBackground = createBackground();
        }
        // The cached bitmap is stretched to the current bounds, because only setType and
        // setChecked clear the cache, so a size change alone does not rebuild it.
        if(cachedBackground != null) {
            cachedBackground.setBounds(0, 0, this.getWidth(), this.getHeight());
            cachedBackground.draw(canvas);
        }
    }
}
