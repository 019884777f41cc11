/*
 * An image loader callback that fades a picture into an ImageView the first time its URI finishes
 * loading. It remembers shown URIs in one list shared by every instance.
 */
package com.evvenix.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades a picture in the first time it is shown; later shows of the same URL appear at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    private static final int FADE_MILLIS = 500;
    /**
     * Gains one entry per distinct URI shown and is never cleared here, so a URI fades in only
     * once while the process lives.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load (null bitmap) or a view that is not an ImageView neither animates nor
        // marks the URI as shown.
        if (loadedImage != null && view instanceof ImageView) {
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
                displayedImages.add(imageUri);
            }
        }
    }
}
