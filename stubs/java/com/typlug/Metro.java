/* Stand-in for the com.typlug plug-in library (not served): a plain host. No plug-in is loaded. */
package com.typlug;

import android.content.Context;

public class Metro {
    public static void start(Context context) {
    }
}
