package com.evvenix.module.sns.tim.utils;

import android.content.Context;
import android.text.SpannableString;

import com.evvenix.support.lib.facewidget.FaceConversionUtil;

/**
 * Shows the face codes of a chat message ("[微笑]") as their images, with the app's faces
 * (FaceConversionUtil).
 */
public class EmojiUtil {
    private static EmojiUtil sInstance;

    public static synchronized EmojiUtil getInstace() {
        if (sInstance == null) {
            sInstance = new EmojiUtil();
        }
        return sInstance;
    }

    public SpannableString getSpannableString(Context context, String text) {
        return new SpannableString(FaceConversionUtil.getInstace().getExpressionString(context, text));
    }
}
