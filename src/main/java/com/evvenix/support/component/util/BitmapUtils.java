package com.evvenix.support.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image files scaled down for upload and for thumbnails.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Decodes the image at about the given size (never enlarged), or null. */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A thumbnail of the image file, cut to exactly width x height. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Writes a JPEG copy of the image no wider than maxWidth and no taller than maxHeight into
     * the app's cache dir and returns its path (the original path when it can't be read).
     */
    public static String compressImage(Context context, String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decode(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogTool.e(TAG, "compress " + path + ": " + e);
            return path;
        } finally {
            FileUtils.closeQuietly(stream);
            bitmap.recycle();
        }
    }
}
