/*
 * Blurs a bitmap with a repeated box blur. The pixels are copied into an int array, and each pass
 * averages every pixel with the 10 pixels on either side along a row. Each pass also writes its
 * rows transposed, so two calls per round cover rows and then columns and return the data to its
 * first layout. After three rounds the array is wrapped in a new ARGB_8888 bitmap drawable, and
 * the source bitmap is only read.
 */
package com.evvenix.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a picture for use as a background.
 */
public class BlurHelper {
    /**
     * The window is 2 * 10 + 1 = 21 pixels wide, and three rounds of a box blur come close to a
     * Gaussian blur.
     */
    private static final int RADIUS = 10;
    private static final int PASSES = 3;

    /**
     * A box blur (three passes, horizontal then vertical, radius 10 px) of the bitmap.
     */
    public static Drawable BoxBlurFilter(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Two buffers of the same size swap roles on each call: in goes to out, then out comes
        // back to in.
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bmp.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            blur(in, out, width, height, RADIUS);
            // Width and height are swapped because out now holds the image transposed, so this
            // call blurs the original columns and writes them back in row order into in.
            blur(out, in, height, width, RADIUS);
        }
        // in holds the final result because every round ends with a write into in.
        Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(blurred);
    }

    /**
     * Blurs each row of in and writes it transposed into out, so that two calls blur both ways.
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int widthMinus1 = width - 1;
        // Every average divides by the full window size, including near the edges, where the edge
        // pixel is counted again in place of the missing ones.
        int tableSize = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            // Output index y, then y + height, y + 2*height and so on, puts row y into column y of
            // out, which is the transpose.
            int outIndex = y;
            int rowStart = y * width;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // The first window is centred on x = 0 with indexes clamped. For radius 10, pixel 0 is
            // counted 11 times (i from -10 to 0) plus pixels 1 to 10 once each, giving 21 samples.
            for (int i = -radius; i <= radius; i++) {
                int rgb = in[rowStart + clamp(i, 0, widthMinus1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel sum is at most 21 * 255 = 5355, so an int cannot overflow, and
                // integer division truncates the average.
                out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8) | (tb / tableSize);
                // The sums slide one step right: the pixel at x + radius + 1 joins and the pixel
                // at x - radius leaves. Both are clamped to the row, so edge pixels are added or
                // dropped in place of positions outside it.
                int enteringX = x + radius + 1;
                if (enteringX > widthMinus1) {
                    enteringX = widthMinus1;
                }
                int leavingX = x - radius;
                // For x from 0 to 10, pixel 0 leaves 11 times, which matches the 11 copies it had
                // in the first window.
                if (leavingX < 0) {
                    leavingX = 0;
                }
                int enteringRgb = in[rowStart + enteringX];
                int leavingRgb = in[rowStart + leavingX];
                ta += ((enteringRgb >> 24) & 0xff) - ((leavingRgb >> 24) & 0xff);
                tr += ((enteringRgb >> 16) & 0xff) - ((leavingRgb >> 16) & 0xff);
                tg += ((enteringRgb >> 8) & 0xff) - ((leavingRgb >> 8) & 0xff);
                tb += (enteringRgb & 0xff) - (leavingRgb & 0xff);
                outIndex += height;
            }
        }
    }

    /**
     * Limits x to the range [a, b]. For a = 0 and b = 99, -3 gives 0, 120 gives 99 and 50 stays
     * 50.
     */
    private static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
