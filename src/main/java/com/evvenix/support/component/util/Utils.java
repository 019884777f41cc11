package com.evvenix.support.component.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small helpers shared by pages.
 */
public class Utils {

    /** Puts the text on the clipboard. */
    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces whatever is on the clipboard. "text" is the clip's label, not its content.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
