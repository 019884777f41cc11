package com.evvenix.custom.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that rounds the corners of the loaded bitmap itself (a new bitmap with
 * the given corner radius in pixels) and sets that bitmap on the view, so it works with any view
 * and scale type.
 */
public class OldRoundedBitmapDisplayer implements BitmapDisplayer {

    private final int mRoundPixels;

    public OldRoundedBitmapDisplayer(int roundPixels) {
        mRoundPixels = roundPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Each display makes a new rounded bitmap and sets that on the view, leaving the loaded
        // bitmap unchanged.
        imageAware.setImageBitmap(roundCorners(bitmap, mRoundPixels));
    }

    static Bitmap roundCorners(Bitmap bitmap, int roundPixels) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source at its own position and size. The round rect covers exactly
        // the bitmap, so the image is drawn with rounded corners.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), roundPixels, roundPixels, paint);
        return output;
    }
}
