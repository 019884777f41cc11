package com.evvenix.support.component.util;

import android.widget.ImageView;

import com.evvenix.helper.SaveNetworkEnableHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Shows network images, except when the user saves data off Wi-Fi: then only an image already
 * in the disk cache is shown, else the default image.
 */
public class ImageLoaderUtil {

    /**
     * @param defaultRes the image shown instead of downloading, or 0 to leave the view as it is
     */
    public static void displayImageBySaveNetwork(int defaultRes, String url, ImageView imageView,
            DisplayImageOptions options, ImageLoadingListener listener) {
        // Without a URL or an initialised loader there is no disk cache to look in, so with data
        // saving on the default image is shown.
        ImageLoader loader = ImageLoader.getInstance();
        if (SaveNetworkEnableHelper.getSaveNetworkEnable(imageView.getContext(), true)) {
            File cached = url != null && loader.isInited() ? loader.getDiskCache().get(url) : null;
            if (cached == null || !cached.exists()) {
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
                return;
            }
        }
        // Reached when data saving is off, or when the image is already in the disk cache.
        loader.displayImage(url, imageView, options, listener);
    }
}
