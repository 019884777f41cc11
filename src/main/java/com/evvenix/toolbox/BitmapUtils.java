package com.evvenix.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Cuts and rounds bitmaps (avatars, team logos).
 */
public class BitmapUtils {

    /**
     * The centre part of the bitmap, width by height (at most the bitmap's own size).
     */
    public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
        // Clamped so createBitmap is never asked for an area outside the bitmap, which it refuses
        // with an exception.
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        // Centre offset: a 200x100 bitmap cut to 80x80 gives x = 60, y = 10.
        int x = (bitmap.getWidth() - w) / 2;
        int y = (bitmap.getHeight() - h) / 2;
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * The bitmap with its corners rounded by the given radius (a radius of half the size or more
     * gives a circle).
     */
    public static Bitmap conversionBitmapToFillet(Bitmap bitmap, float radius) {
        // ARGB_8888 keeps the alpha channel the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The radius is capped at half the shorter side: a 100x60 bitmap with radius 50 uses 30.
        float r = Math.min(radius, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, r, r, paint);
        // SRC_IN keeps the bitmap's pixels only where the round rectangle was drawn; the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
