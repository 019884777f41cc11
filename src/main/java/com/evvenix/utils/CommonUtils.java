package com.evvenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.model.ShareContentModel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small helpers shared by the content screens: the clipboard, pictures in HTML text and the
 * picture file of a share.
 */
public class CommonUtils {

    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // No clipboard service: nothing is copied. Null text is copied as an empty string.
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * Puts "[图片]" in place of every &lt;img&gt; tag of an HTML text.
     */
    public static String findImgAndReplace(String html) {
        if (html == null) {
            return null;
        }
        // (?i) matches <IMG> as well, and [^>]* ends the tag at the first '>'. Example: "a<img
        // src=x>b" becomes "a[图片]b".
        return html.replaceAll("(?i)<img[^>]*>", "[图片]");
    }

    /**
     * The local file of a share's picture: its own path, or else its bitmap written to the cache
     * folder (share_image.png); null when it has neither.
     */
    public static String getLocalImagePath(ShareContentModel shareContent) {
        if (shareContent == null) {
            return null;
        }
        // The path wins when a share has both a path and a bitmap.
        if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            return shareContent.getImagePath();
        }
        Bitmap bitmap = shareContent.getShareBitmap();
        if (bitmap == null) {
            return null;
        }
        File dir = new File(GlobalDefine.CACHE_DIR);
        if (!dir.exists()) {
            // The mkdirs result is not checked. A missing folder shows up as the open failing,
            // which returns null.
            dir.mkdirs();
        }
        // The name is fixed, so each share overwrites the previous picture file.
        File file = new File(dir, "share_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // A failed close is ignored; it does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
