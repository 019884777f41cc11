package com.evvenix.support.lib.facewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvenix.base.AppEngine;
import com.evvenix.base.EmotionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji codes in text (e.g. "[微笑]") as their images: the general set of EmotionHelper,
 * plus every package face the user has picked (addFace).
 */
public class FaceConversionUtil {

    /**
     * Matches one bracketed code without nested brackets, e.g. "[微笑]". In "[[a]" only "[a]"
     * matches.
     */
    private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static FaceConversionUtil sInstance;

    /**
     * Entries are never removed; a later addFace with the same code replaces the bitmap.
     */
    private final Map<String, Bitmap> mPicked = new HashMap<String, Bitmap>();

    /**
     * Created lazily; the lock keeps a single instance across threads.
     */
    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    /**
     * Faces the user picked win over the general set for the same code. Returns null when neither
     * knows the code or there is no helper.
     */
    private Bitmap findFace(String code) {
        synchronized (mPicked) {
            Bitmap picked = mPicked.get(code);
            if (picked != null) {
                return picked;
            }
        }
        EmotionHelper helper = AppEngine.getInstance().getEmotionHelper();
        Map<String, Bitmap> general = helper != null ? helper.getEmotionsPics() : null;
        return general != null ? general.get(code) : null;
    }

    /** The text with every known face code shown as its image. */
    public SpannableStringBuilder getExpressionString(Context context, CharSequence text) {
        // A null text gives an empty result.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Matches run over a plain copy and never overlap. Codes with no known face stay as text.
        Matcher m = FACE_CODE.matcher(builder.toString());
        while (m.find()) {
            Bitmap face = findFace(m.group());
            if (face != null) {
                builder.setSpan(new ImageSpan(context, face), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** The code of a face the user picked, shown as its image (to insert into the edit text). */
    public SpannableString addFace(Context context, Bitmap face, String code) {
        SpannableString span = new SpannableString(code);
        if (face != null) {
            synchronized (mPicked) {
                mPicked.put(code, face);
            }
            span.setSpan(new ImageSpan(context, face), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** How many known face codes the text holds. */
    public static int getExpressionCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        Matcher m = FACE_CODE.matcher(text);
        while (m.find()) {
            // Goes through the shared instance, so faces picked with addFace count as well.
            if (getInstace().findFace(m.group()) != null) {
                count++;
            }
        }
        return count;
    }
}
