package com.evvenix.component;

import android.content.Context;

/**
 * The context the download component (its database, receivers and files) works with. Screens
 * hand in themselves; the application context is kept, so no activity is held.
 */
public class ComponentContext {

    private static Context sContext;

    public static void setContext(Context context) {
        // A null argument is ignored, so the earlier context stays.
        if (context != null) {
            Context app = context.getApplicationContext();
            // Falls back to the context handed in when it has no application context.
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        // Null until setContext has been given a non-null context.
        return sContext;
    }
}
