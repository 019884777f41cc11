package com.evvenix.utils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceUtils {
    /**
     * The id of the view id called name, 0 when there is none.
     */
    public static int getId(Context context, String name) {
        // Looks only in the app's own package, not in android's.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
