/* Stand-in for the H5 game SDK resource service (Tencent, not served): strings, drawables, colours,
 * dimensions and bitmaps by resource name. getText, loadBitmap, getImageWidth (a colour) and
 * getImageHeight (a dimension) are the callers' names. */
package com.tencent.mtt.game.base.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface GameImageService {

    String getString(String name);

    Drawable getDrawable(String name);

    int getColor(String name);

    int getDimension(String name);

    Bitmap getBitmap(String name);

    default String getText(String name) {
        return getString(name);
    }

    default Bitmap loadBitmap(String name) {
        return getBitmap(name);
    }

    default int getImageWidth(String name) {
        return getColor(name);
    }

    default int getImageHeight(String name) {
        return getDimension(name);
    }
}
