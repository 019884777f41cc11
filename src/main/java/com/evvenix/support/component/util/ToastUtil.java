/*
 * Shows short or long toasts from any thread and keeps at most one on screen. A call with a null
 * context or empty text does nothing. A call from another thread posts itself to the main looper
 * and runs there. Because of that, the shared sToast is only read and replaced on the main thread.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a toast from any thread; one toast at a time (a new text replaces the one showing).
 */
public class ToastUtil {

    /**
     * The toast now showing; it is cancelled before the next one is made.
     */
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used, so the toast keeps no reference to the calling
        // activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
