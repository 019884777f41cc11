package com.evvenix.toolbox;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of scores and ranks: assets/fonts/number.ttf, or bold when the app has no such
 * font.
 */
public class FontUitl {
    private static final String FONT_PATH = "fonts/number.ttf";
    private static Typeface sTypeface;

    /**
     * Synchronized, so the typeface is created once per process. The bold fallback is cached too,
     * so a missing font is not tried again.
     */
    public static synchronized Typeface getFontTypeface(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
            } catch (Exception e) {
                sTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return sTypeface;
    }
}
